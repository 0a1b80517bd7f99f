/*
 * Base for RINEX readers: wraps the stream in a Scanner and keeps the latest line in line, which
 * subclasses advance with nextLine and slice with the static fixed-column parsers.
 */
package decoder.rinex;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Scanner;

public class RinexReader {
    Scanner input;
    protected String line = null;

    public RinexReader(InputStream in) {
        input = new Scanner(in);
    }

    /**
     * Returns false at end of input and leaves line unchanged.
     */
    protected boolean nextLine() {
        if (!input.hasNextLine())
            return false;
        line = input.nextLine();
        // pad short lines to 80 columns so fixed-width fields can be read
        if (line.length() < 80) {
            final var padding = new char[80 - line.length()];
            Arrays.fill(padding, ' ');
            line = line + new String(padding);
        }
        return true;
    }

    public static int extractInt(String string, int start, int end) {
        final String s = string.substring(start, end).trim();
        // A blank field reads as 0.
        return s.isEmpty() ? 0 : Integer.parseInt(s);
    }

    public static double extractDouble(String string, int start, int end) {
        // Fortran-style exponents are accepted: "1.5D+03" becomes 1500.0.
        final String s = string.substring(start, end).replace("D", "E").replace("d", "E").trim();
        return s.isEmpty() ? 0 : Double.parseDouble(s);
    }
}
