/*
 * Converts a semicolon-separated point list line by line and writes a reshaped semicolon-separated
 * table. For each row, plane X and Y are read from the configured columns and may be shifted by an
 * offset fixed at the reference row. They are turned into latitude and longitude on the first
 * switch's source ellipsoid, then into geocentric XYZ, passed through every SystemSwitch in order,
 * and turned back into latitude and longitude on the last switch's target ellipsoid. All settings
 * live in fields filled by the setters before run, and one Recalculator instance carries the
 * intermediate values between these steps.
 */
package ralmevan;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Locale;

public class CsvBatchRecalc {
    private BufferedReader input;
    private PrintStream output;
    private String referenceLabel;
    /**
     * Known position of the reference point, in the same form as input coordinates after 500000
     * has been subtracted from Y.
     */
    private double actualReferenceX;
    private double actualReferenceY;
    private boolean sourceGK;
    private boolean destBLH;
    private boolean actualReferenceGK;
    private SystemSwitch[] switches;
    private double defaultHeight;
    /**
     * Column indexes use -1 for "not present"; input indexes are zero-based positions in the split
     * line.
     */
    private int inColLabel = -1;
    private int inColX = -1;
    private int inColY = -1;
    private int inColHgt = -1;
    private int sourceGKZone;
    private String outputHeader = null;
    private int outColIndex = -1;
    private int outColLat = -1;
    private int outColLon = -1;
    private int outColHgt = -1;
    private int outColLabel = -1;

    /**
     * Per-column template for every output row; cells not overwritten by index, label, latitude,
     * longitude or height keep these strings.
     */
    private String[] outFillers;
    private int outColumnCount;

    /**
     * Takes the input path in args[0] and the output path in args[1]; the fixed settings read zone
     * 13 coordinates with the label in column 0, X in column 1 and Y in column 2, and write twelve
     * columns.
     */
    public static void main(String[] args) throws Exception {
        CsvBatchRecalc cbr = new CsvBatchRecalc();
        cbr.setInput(new BufferedReader(new FileReader(args[0])));
        cbr.setOutput(new PrintStream(args[1]));

        cbr.setReferenceLabel("Minprom");
        cbr.setActualReferenceGK(true);
        cbr.setActualReferenceX(6_099_210.729_558_234);
        cbr.setActualReferenceY(-105_943.532_074_808_03);

        cbr.setSourceGK(true);
        cbr.setSourceGKZone(13);
        cbr.setDestBLH(true);
        cbr.setSwitches(SystemSwitch.SK42_TO_PZ9002, SystemSwitch.PZ9002_TO_WGS84);
        cbr.setDefaultHeight(30);

        cbr.setInColLabel(0);
        cbr.setInColX(1);
        cbr.setInColY(2);

        cbr.setOutputHeader("Project;Handmade;null;;;;;;;;;");
        // Must come before any setOutColFiller call, because it allocates the filler array and
        // resets every cell to an empty string.
        cbr.setOutColumnCount(12);
        cbr.setOutColIndex(0);
        cbr.setOutColFiller(1, "0");
        cbr.setOutColLat(2);
        cbr.setOutColLon(3);
        cbr.setOutColHgt(4);
        cbr.setOutColFiller(5, "0");
        cbr.setOutColFiller(6, "0");
        cbr.setOutColFiller(7, "0");
        cbr.setOutColFiller(8, "USER_INPUT");
        cbr.setOutColFiller(9, "0");
        cbr.setOutColLabel(10);
        cbr.setOutColFiller(11, "0");

        try {
            cbr.run();
        } finally {
            cbr.input.close();
            cbr.output.close();
        }
    }

    /**
     * Needs outFillers already allocated by setOutColumnCount; a column at or past the count
     * throws ArrayIndexOutOfBoundsException.
     */
    private void setOutColFiller(int col, String val) {
        outFillers[col] = val;
    }

    private void run() throws IOException {
        Recalculator r = new Recalculator();

        // Counts every line read, starting at 1, so the written index is the 1-based input line
        // number.
        int idx = 0;
        // The offset starts at zero and persists across rows: rows before the reference row are
        // unshifted, and the reference row and every later row get the same shift.
        double dx = 0;
        double dy = 0;

        if (outputHeader != null) {
            output.println(outputHeader);
        }

        while (true) {
            String line = input.readLine();
            if (line == null) {
                break;
            }

            idx++;

            // split drops trailing empty fields, and a line with fewer fields than the highest
            // column read makes the indexing below throw.
            String[] ss = line.split(";");

            boolean isRef;
            if (referenceLabel != null && inColLabel != -1 && referenceLabel.equals(ss[inColLabel])) {
                isRef = true;
            }
            else {
                isRef = false;
            }

            if (sourceGK) {
                r.xo = Double.parseDouble(ss[inColX]);
                // Removes the 500000 constant from Y, for example an input Y of 395000 becomes
                // -105000, matching the form of actualReferenceY.
                r.yo = Double.parseDouble(ss[inColY]) - 500_000;
                if (isRef && actualReferenceGK) {
                    // The offset is measured after the subtraction and also applied to the
                    // reference row, so that row lands exactly on the actual reference; a later
                    // row with the same label replaces the offset. It is printed to standard
                    // output, not to the output file.
                    dx = actualReferenceX - r.xo;
                    dy = actualReferenceY - r.yo;
                    System.out.printf("dx=%.9f dy=%.9f\n", dx, dy);
                }
                r.xo += dx;
                r.yo += dy;

                // Zone number to meridian in radians, for example zone 13 gives 13*6-3 = 75
                // degrees; the first switch's source ellipsoid is used, so switches[0] must start
                // from the input system.
                r.GKtoBL(r.xo, r.yo, Math.toRadians(sourceGKZone * 6 - 3), switches[0].a);

                // Without an input height column every point gets defaultHeight.
                if (inColHgt != -1) {
                    r.Ho = Double.parseDouble(ss[inColHgt]);
                } else {
                    r.Ho = defaultHeight;
                }

                r.BLHtoXYZ(switches[0].a);
            }

            // Applied in array order, each switch working on the XYZ left by the previous one, so
            // each switch's target should be the next one's source.
            for (SystemSwitch aSwitch : switches) {
                r.XYZtoXYZ(aSwitch);
            }

            if (destBLH) {
                r.XYZtoBL(switches[switches.length - 1].b);
            }

            // copyOf gives each row a fresh array, so writing values never alters the filler
            // template.
            String[] values = Arrays.copyOf(outFillers, outColumnCount);
            if (outColIndex != -1) {
                values[outColIndex] = String.valueOf(idx);
            }
            // The label is copied only when both an input and an output label column are set.
            if (outColLabel != -1 && inColLabel != -1) {
                values[outColLabel] = ss[inColLabel];
            }
            if (outColLat != -1) {
                // Locale.US forces a dot decimal separator whatever the default locale; angles are
                // written in degrees with nine decimals, height with six.
                values[outColLat] = String.format(Locale.US, "%.9f", Math.toDegrees(r.Bo));
            }
            if (outColLon != -1) {
                values[outColLon] = String.format(Locale.US, "%.9f", Math.toDegrees(r.Lo));
            }
            if (outColHgt != -1) {
                values[outColHgt] = String.format(Locale.US, "%.6f", r.Ho);
            }

            // Each value gets a leading separator and the first one is removed afterwards, so
            // "a","b" becomes ";a;b" and then "a;b".
            StringBuilder sb = new StringBuilder();
            for (String value : values) {
                sb.append(";").append(value);
            }
            sb.delete(0, 1);
            output.println(sb);
        }
    }

    public void setInput(BufferedReader input) {
        this.input = input;
    }

    public void setReferenceLabel(String referenceLabel) {
        this.referenceLabel = referenceLabel;
    }

    public void setSourceGK(boolean sourceGK) {
        this.sourceGK = sourceGK;
    }

    public void setDestBLH(boolean destBLH) {
        this.destBLH = destBLH;
    }

    public void setSwitches(SystemSwitch... switches) {
        this.switches = switches;
    }

    public void setDefaultHeight(double defaultHeight) {
        this.defaultHeight = defaultHeight;
    }

    public void setInColLabel(int columnLabel) {
        this.inColLabel = columnLabel;
    }

    public void setInColX(int columnX) {
        this.inColX = columnX;
    }

    public void setInColY(int columnY) {
        this.inColY = columnY;
    }

    public void setActualReferenceGK(boolean actualReferenceGK) {
        this.actualReferenceGK = actualReferenceGK;
    }

    public void setActualReferenceX(double actualReferenceX) {
        this.actualReferenceX = actualReferenceX;
    }

    public void setActualReferenceY(double actualReferenceY) {
        this.actualReferenceY = actualReferenceY;
    }

    public void setSourceGKZone(int sourceGKZone) {
        this.sourceGKZone = sourceGKZone;
    }

    public void setOutput(PrintStream output) {
        this.output = output;
    }

    public void setOutputHeader(String outputHeader) {
        this.outputHeader = outputHeader;
    }

    public void setOutColIndex(int outColIndex) {
        this.outColIndex = outColIndex;
    }

    public void setOutColumnCount(int outColumnCount) {
        this.outColumnCount = outColumnCount;
        // Calling this again discards any fillers already set.
        this.outFillers = new String[outColumnCount];
        Arrays.fill(outFillers, "");
    }

    public void setOutColLat(int outColLat) {
        this.outColLat = outColLat;
    }

    public void setOutColLon(int outColLon) {
        this.outColLon = outColLon;
    }

    public void setOutColHgt(int outColHgt) {
        this.outColHgt = outColHgt;
    }

    public void setOutColLabel(int outColLabel) {
        this.outColLabel = outColLabel;
    }

    public void setInColHgt(int inColHgt) {
        this.inColHgt = inColHgt;
    }
}
