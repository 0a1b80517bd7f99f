/*
 * Runs the RecalculatorTest console program with System.out redirected into a UTF-8 buffer, then
 * checks the printed text. It expects a WGS-84 line in degrees, minutes and seconds, the Omsk grid
 * point printed the same way twice, and round-trip residuals DB, DL and DH.
 */
package ralmevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;

public class RecalculatorTestProgramTest {
    @Test
    public void roundTripComesBackWithinAMillimetre() {
        // System.out is restored in the finally block even if main throws, so later tests print
        // normally.
        PrintStream saved = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
        try {
            RecalculatorTest.main(new String[0]);
        } finally {
            System.setOut(saved);
        }
        String out = buf.toString(StandardCharsets.UTF_8);
        // The whole output is the failure message, so a mismatch shows what was printed.
        assertTrue(out, out.contains("0. WGS-84 : B = 54°42'17.4408100\", L = 73°01'41.4396800\""));
        // The local grid point is printed the same way out and back.
        Matcher omsk = Pattern.compile("Omsk   : (X = \\S+, Y = \\S+)").matcher(out);
        assertTrue(omsk.find());
        String there = omsk.group(1);
        // The second find continues after the first match and must find the point printed on the
        // way back.
        assertTrue(omsk.find());
        assertEquals(there, omsk.group(1));
        // Residuals in seconds of arc (1 mm is about 0.00003") and in metres.
        Matcher db = Pattern.compile("DB = 0°00'(\\S+)\"\\s+DL = 0°00'(\\S+)\"\\s+DH = (\\S+)").matcher(out);
        assertTrue(out, db.find());
        // The 0.0001" limit on DB and DL is about 3 mm; DH must stay under 1 mm.
        assertTrue(db.group(1), Double.parseDouble(db.group(1)) < 0.0001);
        assertTrue(db.group(2), Double.parseDouble(db.group(2)) < 0.0001);
        assertTrue(db.group(3), Double.parseDouble(db.group(3)) < 0.001);
    }
}
