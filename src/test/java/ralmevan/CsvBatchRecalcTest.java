/*
 * Tests the CSV batch converter end to end. run() writes the given rows to a temporary input file,
 * calls CsvBatchRecalc.main with the input and output paths, and returns the output lines. Input
 * rows are semicolon-separated name, X and Y Gauss–Krüger values. The output is a header line
 * followed by one row per input row.
 */
package ralmevan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CsvBatchRecalcTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private List<String> run(String... rows) throws Exception {
        File in = tmp.newFile();
        File out = tmp.newFile();
        Files.write(in.toPath(), List.of(rows));
        CsvBatchRecalc.main(new String[]{in.getPath(), out.getPath()});
        return Files.readAllLines(out.toPath());
    }

    @Test
    public void gaussKruegerRowsBecomeWgs84Rows() throws Exception {
        // Minprom lies 10 m south and west of the reference: rows from it on are moved by that.
        List<String> out = run("P1;6099300;394100", "Minprom;6099200.73;394046.47", "P1;6099300;394100");
        // The output always starts with this fixed header line.
        assertEquals("Project;Handmade;null;;;;;;;;;", out.get(0));
        // The limit -1 keeps trailing empty fields, so all 12 columns are compared.
        String[] ref = out.get(2).split(";", -1);
        // Worked apart from this code: the reference point through SK42 -> PZ90.02 -> WGS84.
        assertArrayEquals(new String[]{"2", "0", "55.006091107", "73.343303108", "-0.538535", "0",
            "0", "0", "USER_INPUT", "0", "Minprom", "0"}, ref);
        String[] before = out.get(1).split(";");
        String[] after = out.get(3).split(";");
        // Degrees are turned into metres at about 111330 m per degree of latitude and 111320 · cos
        // 55° per degree of longitude. The two P1 rows must then differ by 10 m, to within 0.5 m,
        // in each direction.
        double north = (Double.parseDouble(after[2]) - Double.parseDouble(before[2])) * 111_330;
        double east = (Double.parseDouble(after[3]) - Double.parseDouble(before[3])) * 111_320
            * Math.cos(Math.toRadians(55));
        assertEquals(10, north, 0.5);
        assertEquals(10, east, 0.5);
    }

    @Test
    public void rowsThatBreakTheRulesFail() throws Exception {
        try {
            // The text "X" cannot be parsed as a number, which shows header lines are not skipped.
            run("Name;X;Y", "Minprom;6099210.73;394056.47");
            throw new AssertionError("a header line is not skipped");
        } catch (NumberFormatException expected) {
        }
        try {
            run("Minprom;6099210.73;");
            throw new AssertionError("a missing trailing column is no column");
        } catch (ArrayIndexOutOfBoundsException expected) {
        }
    }
}
