/*
 * Base for RINEX writers that emit text to a PrintStream, formatting every number with the English
 * locale. Each header line holds the value left-justified in 60 columns, followed by the label in
 * the next 20. prepareHeader must be called once before genericHeader, because genericHeader reads
 * the program and run-by strings from headerStrings.
 */
package decoder.rinex;

import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class RinexStream<H extends RinexHeaderStrings<H>> {

    /**
     * Formats the current time in UTC for the PGM / RUN BY / DATE line; genericHeader upper-cases
     * the result.
     */
    public static final SimpleDateFormat sdfHeaderDate = new SimpleDateFormat("dd-MMM-yy HH:mm", Locale.ENGLISH);
    static {
        sdfHeaderDate.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    protected H headerStrings;
    protected boolean outputFilename;
    protected String filename;

    @NotNull protected final PrintStream output ;
    public RinexStream(@NotNull PrintStream output) {
        this.outputFilename = false;
        this.filename = "";
        this.output = output;
    }
    protected void headerString(@NotNull String label, @NotNull String value) {
        // Width specifiers only pad, so a value longer than 60 characters pushes the label to the
        // right.
        printfln("%-60s%-20s", value, label);
    }
    protected void printfln(@NotNull String fmtString, Object... fmtArgs) {
        print(String.format(Locale.ENGLISH, fmtString, fmtArgs));
        println();
    }
    protected void print(@Nullable Object o) {
        output.print(o);
    }
    protected void println() {
        output.println();
    }
    protected void printf(@NotNull String fmt, Object... fmtArgs) {
        print(String.format(Locale.ENGLISH, fmt, fmtArgs));
    }
    protected void headerStringF(@NotNull String label, @NotNull String fmtString, Object... fmtArgs) {
        headerString(label, String.format(Locale.ENGLISH, fmtString, fmtArgs));
    }

    protected void genericHeader(@NotNull String filetype, @NotNull String satsystem, double version) {
        // Version 2.11 prints as "     2.11" in 9 columns, followed by 11 blanks, then the file
        // type and system in 20 columns each.
        headerStringF("RINEX VERSION / TYPE", "%9.2f%11s%-20s%-20s", version, "", filetype, satsystem);
        headerStringF("PGM / RUN BY / DATE", "%-20s%-20s%-20s", headerStrings.pgm, headerStrings.runBy, sdfHeaderDate.format(new Date()).toUpperCase());
    }

    public void prepareHeader(H headerStrings) {
        // A second call throws, so the header strings cannot be replaced once set.
        if (this.headerStrings != null)
            throw new IllegalStateException("Rinex Header already prepared");
        this.headerStrings = headerStrings;
    }

    public void outputFilename(boolean b) {
        this.outputFilename = b;
    }

    public @NotNull String getFilename() {
        return filename;
    }

    /**
     * Closes the PrintStream given to the constructor.
     */
    public void close() {
        output.close();
    }
}
