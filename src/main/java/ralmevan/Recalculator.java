package ralmevan;

import java.util.Locale;

/**
 * Coordinate conversions. Each call leaves its result in the public fields: cartesian xo, yo, zo
 * (or plane northing xo and easting yo), geodetic Bo, Lo in radians and Ho in metres. Some calls
 * read their input from these fields, so callers copy the values out before the next call.
 */
public class Recalculator {
    public double xo, yo, zo;
    public double Bo, Lo, Ho;

    public static double DMStoRadians(double d, double m, double s) {
        return Math.toRadians(d + m / 60 + s / 3600);
    }

    public static String toDMS(double rad) {
        double s = Math.abs(Math.toDegrees(rad)) * 3600;
        return String.format(Locale.US, "%s%d°%02d'%010.7f\"", rad < 0 ? "-" : "",
            (int) (s / 3600), (int) (s % 3600 / 60), s % 60);
    }

    public static String printBLH(double B, double L, double H) {
        return String.format(Locale.US, "B = %s, L = %s, H = %.4f", toDMS(B), toDMS(L), H);
    }

    public void BLHtoXYZ(GlobalCoordSystem cs, double B, double L, double H) {
        double N = cs.a / Math.sqrt(1 - cs.e2 * Math.sin(B) * Math.sin(B));
        xo = (N + H) * Math.cos(B) * Math.cos(L);
        yo = (N + H) * Math.cos(B) * Math.sin(L);
        zo = (N * (1 - cs.e2) + H) * Math.sin(B);
    }

    /** Takes the height from Ho. */
    public void BLHtoXYZ(GlobalCoordSystem cs, double B, double L) {
        BLHtoXYZ(cs, B, L, Ho);
    }

    /** Takes B, L and H from Bo, Lo and Ho. */
    public void BLHtoXYZ(GlobalCoordSystem cs) {
        BLHtoXYZ(cs, Bo, Lo, Ho);
    }

    /**
     * Helmert transformation of xo, yo, zo in the form of GOST R 51794, rotations in radians:
     * X' = (1 + m)(X + wz Y - wy Z) + dx, Y' = (1 + m)(-wz X + Y + wx Z) + dy,
     * Z' = (1 + m)(wy X - wx Y + Z) + dz.
     */
    public void XYZtoXYZ(SystemSwitch s) {
        double x = xo, y = yo, z = zo;
        xo = (1 + s.m) * (x + s.wz * y - s.wy * z) + s.dx;
        yo = (1 + s.m) * (-s.wz * x + y + s.wx * z) + s.dy;
        zo = (1 + s.m) * (s.wy * x - s.wx * y + z) + s.dz;
    }

    /** Sets Bo, Lo and the ellipsoidal height Ho. */
    public void XYZtoBL(GlobalCoordSystem cs, double X, double Y, double Z) {
        double p = Math.hypot(X, Y);
        double B = Math.atan2(Z, p * (1 - cs.e2));
        double N = cs.a;
        for (int i = 0; i < 10; i++) {
            N = cs.a / Math.sqrt(1 - cs.e2 * Math.sin(B) * Math.sin(B));
            B = Math.atan2(Z + cs.e2 * N * Math.sin(B), p);
        }
        Bo = B;
        Lo = Math.atan2(Y, X);
        Ho = p * Math.cos(B) + Z * Math.sin(B) - cs.a * cs.a / N;
    }

    /** Takes X, Y and Z from xo, yo and zo. */
    public void XYZtoBL(GlobalCoordSystem cs) {
        XYZtoBL(cs, xo, yo, zo);
    }

    /**
     * Gauss-Krüger (transverse Mercator, scale 1 on the central meridian L0) by Krüger's series in
     * n to n^4. xo is the northing, yo the easting from L0 without false easting or zone number.
     */
    public void BLtoGK(double B, double L, double L0, GlobalCoordSystem cs) {
        double[] k = krueger(cs);
        double t = Math.sinh(atanh(Math.sin(B)) - cs.e * atanh(cs.e * Math.sin(B)));
        double xi = Math.atan2(t, Math.cos(L - L0));
        double eta = atanh(Math.sin(L - L0) / Math.sqrt(1 + t * t));
        double x = xi, y = eta;
        for (int j = 1; j <= 4; j++) {
            x += k[j] * Math.sin(2 * j * xi) * Math.cosh(2 * j * eta);
            y += k[j] * Math.cos(2 * j * xi) * Math.sinh(2 * j * eta);
        }
        xo = k[0] * x;
        yo = k[0] * y;
    }

    /** Inverse of BLtoGK; sets Bo and Lo. */
    public void GKtoBL(double x, double y, double L0, GlobalCoordSystem cs) {
        double[] k = krueger(cs);
        double xi = x / k[0], eta = y / k[0];
        double xi1 = xi, eta1 = eta;
        for (int j = 1; j <= 4; j++) {
            xi1 -= k[4 + j] * Math.sin(2 * j * xi) * Math.cosh(2 * j * eta);
            eta1 -= k[4 + j] * Math.cos(2 * j * xi) * Math.sinh(2 * j * eta);
        }
        double chi = Math.asin(Math.sin(xi1) / Math.cosh(eta1));
        double B = chi;
        for (int j = 1; j <= 4; j++) {
            B += k[8 + j] * Math.sin(2 * j * chi);
        }
        Bo = B;
        Lo = L0 + Math.atan2(Math.sinh(eta1), Math.cos(xi1));
    }

    /** Gauss-Krüger to the local grid: shift to its origin and scale by m. */
    public void GKtoMSK(double x, double y, LocalCoordSystem lcs) {
        xo = lcs.xMSK0 + lcs.m * (x - lcs.XG0);
        yo = lcs.yMSK0 + lcs.m * (y - lcs.YG0);
    }

    /** Local grid to Bo, Lo through Gauss-Krüger on the meridian lcs.L0. */
    public void MSKtoBL(double x, double y, GlobalCoordSystem cs, LocalCoordSystem lcs) {
        GKtoBL(lcs.XG0 + (x - lcs.xMSK0) / lcs.m, lcs.YG0 + (y - lcs.yMSK0) / lcs.m, lcs.L0, cs);
    }

    public void BLtoMSK(double B, double L, GlobalCoordSystem cs, LocalCoordSystem lcs) {
        BLtoGK(B, L, lcs.L0, cs);
        GKtoMSK(xo, yo, lcs);
    }

    /**
     * WGS-84 ellipsoidal height to Baltic-77 normal height in Ho. There is no quasi-geoid here: the
     * normal height is taken as the height over the Krasovsky ellipsoid of SK-95, reached through
     * the GOST sets WGS84_TO_PZ9002 and PZ9002_TO_SK95 (WGS84_TO_SK95 is a plane fit whose heights
     * are off by hundreds of metres). Overwrites xo, yo, zo, Bo and Lo.
     */
    public void H84toH77(double B, double L, double H) {
        BLHtoXYZ(GlobalCoordSystem.SYSTEM_WGS84, B, L, H);
        XYZtoXYZ(SystemSwitch.WGS84_TO_PZ9002);
        XYZtoXYZ(SystemSwitch.PZ9002_TO_SK95);
        XYZtoBL(GlobalCoordSystem.SYSTEM_SK95);
    }

    /** Inverse of H84toH77 for the same WGS-84 B and L. */
    public void H77toH84(double B, double L, double H) {
        H84toH77(B, L, H);
        double h84 = 2 * H - Ho;
        H84toH77(B, L, h84);
        Ho = h84 + H - Ho;
    }

    private static double atanh(double v) {
        return 0.5 * Math.log((1 + v) / (1 - v));
    }

    /** {A, alpha1..4, beta1..4, delta1..4} of Krüger's series for the ellipsoid cs. */
    private static double[] krueger(GlobalCoordSystem cs) {
        double f = 1 - Math.sqrt(1 - cs.e2);
        double n = f / (2 - f), n2 = n * n, n3 = n2 * n, n4 = n3 * n;
        return new double[]{
            cs.a / (1 + n) * (1 + n2 / 4 + n4 / 64),
            n / 2 - 2 * n2 / 3 + 5 * n3 / 16 + 41 * n4 / 180,
            13 * n2 / 48 - 3 * n3 / 5 + 557 * n4 / 1440,
            61 * n3 / 240 - 103 * n4 / 140,
            49561 * n4 / 161280,
            n / 2 - 2 * n2 / 3 + 37 * n3 / 96 - n4 / 360,
            n2 / 48 + n3 / 15 - 437 * n4 / 1440,
            17 * n3 / 480 - 37 * n4 / 840,
            4397 * n4 / 161280,
            2 * n - 2 * n2 / 3 - 2 * n3 + 116 * n4 / 45,
            7 * n2 / 3 - 8 * n3 / 5 - 227 * n4 / 45,
            56 * n3 / 15 - 136 * n4 / 35,
            4279 * n4 / 630
        };
    }
}
