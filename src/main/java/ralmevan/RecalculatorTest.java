/*
 * Round-trip check of the Omsk local system chain. test1 takes WGS84 latitude, longitude and
 * height through geocentric XYZ, the WGS84-to-SK95 switch, SK95 latitude and longitude, plane
 * coordinates on the L0 of MSK_OMSK, and local coordinates, while H84toH77 converts the height.
 * test2 runs the same chain backwards. test feeds each round trip's output into the next pass and
 * prints how far the recovered values have drifted from the start. Every stage is printed to
 * standard output.
 */
package ralmevan;

public class RecalculatorTest {
    public static final int N_TESTS = 1;


    public static void main(String[] args) {
        // Sample point given as degrees, minutes and seconds of latitude and longitude, plus a
        // height of 61.229.
        test(54, 42, 17.44081, 73, 1, 41.43968, 61.229);
    }

    public static void test(double b84d, double b84m, double b84s, double l84d, double l84m, double l84s,
            double h84) {
        double b84_0 = Recalculator.DMStoRadians(b84d, b84m, b84s);
        double l84_0 = Recalculator.DMStoRadians(l84d, l84m, l84s);
        double h84_0 = h84;

        double b84 = b84_0;
        double l84 = l84_0;

        // b84, l84 and h84 are overwritten on each pass, so later passes accumulate round-trip
        // error; with N_TESTS at 1 only one pass runs.
        for (int i = 0; i < N_TESTS; i++) {
            double[] xyh = test1(b84, l84, h84);
            double xomsk = xyh[0];
            double yomsk = xyh[1];
            double h77 = xyh[2];

            double[] blh84 = test2(xomsk, yomsk, h77);
            b84 = blh84[0];
            l84 = blh84[1];
            h84 = blh84[2];

            // Reports after the 1st, 10th and 100th pass, and only if the loop runs that far.
            if (i == 0 || i == 9 || i == 99) {
                // Deviations are absolute differences from the starting values; angles are shown
                // through toDMS.
                double db = Math.abs(b84 - b84_0);
                double dl = Math.abs(l84 - l84_0);
                double dh = Math.abs(h84 - h84_0);

                System.out.printf("\nПогрешности при обратном преобразовании (%d):\n", i + 1);
                System.out.printf("DB = %s\n", Recalculator.toDMS(db));
                System.out.printf("DL = %s\n", Recalculator.toDMS(dl));
                System.out.printf("DH = %.10f\n", dh);
            }
        }
    }

    /**
     * Converts the degree, minute and second arguments to radians and delegates to the radian
     * overload.
     */
    public static double[] test1(double b84d, double b84m, double b84s, double l84d, double l84m, double l84s,
            double h84) {
        return test1(
            Recalculator.DMStoRadians(b84d, b84m, b84s),
            Recalculator.DMStoRadians(l84d, l84m, l84s),
            h84
        );
    }

    final static boolean print_detail = true;
    final static boolean print_io = true;


    public static double[] test1(double B84, double L84, double H84) {
        Recalculator r = new Recalculator();

        System.out.printf("\n0. WGS-84 : %s\n", Recalculator.printBLH(B84, L84, H84));

        r.BLHtoXYZ(GlobalCoordSystem.SYSTEM_WGS84, B84, L84);

        double X84 = r.xo;
        double Y84 = r.yo;
        double Z84 = r.zo;

        System.out.printf("1. WGS-84 : X = %.15f, Y = %.15f, Z = %.15f\n", X84, Y84, Z84);


        r.XYZtoXYZ(SystemSwitch.WGS84_TO_SK95);

        double X95 = r.xo;
        double Y95 = r.yo;
        double Z95 = r.zo;

        System.out.printf("2. CK-95  : X = %.15f, Y = %.15f, Z = %.15f\n", X95, Y95, Z95);


        r.XYZtoBL(GlobalCoordSystem.SYSTEM_SK95, X95, Y95, Z95);

        double B95 = r.Bo;
        double L95 = r.Lo;

        System.out.printf("3. CK-95  : B = %s, L = %s\n", Recalculator.toDMS(B95), Recalculator.toDMS(L95));


        r.BLtoGK(B95, L95, LocalCoordSystem.MSK_OMSK.L0, GlobalCoordSystem.SYSTEM_SK95);

        // r.yo lacks the 500000 constant, which is added back only for display.
        System.out.printf("3. GK     : X = %.15f, Y = %.15f\n", r.xo, r.yo + 500_000);


        // Xomsk and Yomsk are copied right after GKtoMSK, so the returned pair comes from that
        // step and not from the MSKtoBL check that follows.
        r.GKtoMSK(r.xo, r.yo, LocalCoordSystem.MSK_OMSK);
        double Xomsk = r.xo;
        double Yomsk = r.yo;

        // Converts the local result straight back to SK95 latitude and longitude as a check,
        // printed on the line marked with an asterisk.
        r.MSKtoBL(r.xo, r.yo, GlobalCoordSystem.SYSTEM_SK95, LocalCoordSystem.MSK_OMSK);
        System.out.printf("   Omsk   : X = %.15f, Y = %.15f\n", Xomsk, 500_000 + Yomsk);

        System.out.printf("*. CK-95  : B = %s, L = %s\n", Recalculator.toDMS(r.Bo), Recalculator.toDMS(r.Lo));


        // The height conversion uses the original WGS84 latitude and longitude, not the SK95 ones.
        r.H84toH77(B84, L84, H84);

        double H77 = r.Ho;

        System.out.printf("5. H77 = %.15f\n", H77);

        // Returns local X, local Y without 500000, and H77, in the order test2 takes them.
        return new double[]{Xomsk, Yomsk, H77};
    }

    public static double[] test2(double Xomsk, double Yomsk, double H77) {
        Recalculator r = new Recalculator();

        System.out.printf("\n5. H77 = %.15f\n", H77);

        System.out.printf("4. Omsk   : X = %.15f, Y = %.15f\n", Xomsk, 500_000 + Yomsk);


        r.MSKtoBL(Xomsk, Yomsk, GlobalCoordSystem.SYSTEM_SK95, LocalCoordSystem.MSK_OMSK);

        double B95 = r.Bo;
        double L95 = r.Lo;

        System.out.printf("3. CK-95  : %s\n", Recalculator.printBLH(B95, L95, Double.NaN));


        r.BLHtoXYZ(GlobalCoordSystem.SYSTEM_SK95);

        double X95 = r.xo;
        double Y95 = r.yo;
        double Z95 = r.zo;

        System.out.printf("2. CK-95  : X = %.15f, Y = %.15f, Z = %.15f\n", X95, Y95, Z95);


        r.XYZtoXYZ(SystemSwitch.SK95_TO_WGS84);

        double X84 = r.xo;
        double Y84 = r.yo;
        double Z84 = r.zo;

        System.out.printf("1. WGS-84 : X = %.15f, Y = %.15f, Z = %.15f\n", X84, Y84, Z84);


        r.XYZtoBL(GlobalCoordSystem.SYSTEM_WGS84, X84, Y84, Z84);

        double B84 = r.Bo;
        double L84 = r.Lo;


        // Uses the recovered B84 and L84 rather than the originals, so any angular error carries
        // into the height result.
        r.H77toH84(B84, L84, H77);

        double H84 = r.Ho;


        System.out.printf("0. WGS-84 : %s\n", Recalculator.printBLH(B84, L84, H84));

        return new double[]{B84, L84, H84};
    }
}
