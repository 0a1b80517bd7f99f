/*
 * Named reference ellipsoids described by the semi-major axis a, the flattening alpha with its
 * reciprocal k298, and the eccentricity e with its square e2. The static factories take a and any
 * two of these values and derive the rest. The constants are built through them when the class
 * loads.
 */
package ralmevan;

public class GlobalCoordSystem extends CoordSystem {
    /**
     * WGS84 passes its eccentricity explicitly, so e is not derived from the flattening here.
     */
    public static final GlobalCoordSystem SYSTEM_WGS84 = byK298E(
        "WGS84",
        6_378_137,
        298.257223563,
        0.081819190928906
    );

    public static final GlobalCoordSystem SYSTEM_SK95 = byK298(
        "SK95",
        6_378_245,
        298.3
    );

    public static final GlobalCoordSystem SYSTEM_PZ90 = byK298(
        "PZ90",
        6_378_136,
        298.25784
    );

    public static final GlobalCoordSystem SYSTEM_PZ9002 = byK298(
        "PZ90.02",
        6_378_136,
        298.25784
    );

    public static final GlobalCoordSystem SYSTEM_SK42 = byAlphaE2(
        "SK42",
        6_378_245,
        0.00335233,
        0.006693422
    );


    public final double a;
    public final double alpha;
    public final double k298;
    public final double e2;
    public final double e;
    public final String name;

    /**
     * Takes e before e2, unlike the field order; the factories follow this argument order.
     */
    public GlobalCoordSystem(double a, double alpha, double k298, double e, double e2, String name) {
        this.a = a;
        this.alpha = alpha;
        this.k298 = k298;
        this.e2 = e2;
        this.e = e;
        this.name = name;
    }

    public static GlobalCoordSystem byAlphaE(String name, double a, double alpha, double e) {
        return new GlobalCoordSystem(a, alpha, 1 / alpha, e, e * e, name);
    }

    public static GlobalCoordSystem byAlphaE2(String name, double a, double alpha, double e2) {
        return new GlobalCoordSystem(a, alpha, 1 / alpha, Math.sqrt(e2), e2, name);
    }

    public static GlobalCoordSystem byK298E(String name, double a, double k298, double e) {
        return new GlobalCoordSystem(a, 1 / k298, k298, e, e * e, name);
    }

    public static GlobalCoordSystem byK298E2(String name, double a, double k298, double e2) {
        return new GlobalCoordSystem(a, 1 / k298, k298, Math.sqrt(e2), e2, name);
    }

    /**
     * Derives e2 = 2*alpha - alpha^2; for k298 = 298.3, alpha is about 0.00335233 and e2 about
     * 0.00669342.
     */
    public static GlobalCoordSystem byK298(String name, double a, double k298) {
        double alpha = 1 / k298;
        double e2 = 2 * alpha - alpha * alpha;
        return new GlobalCoordSystem(a, alpha, k298, Math.sqrt(e2), e2, name);
    }

    @Override
    public String toString() {
        return name;
    }
}
