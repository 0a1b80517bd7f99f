/*
 * Holds six fixed numbers for one local plane system, read by the Recalculator conversions between
 * plane, local and geodetic coordinates; MSK_OMSK gives its L0 as degrees, minutes and seconds
 * converted to radians by DMStoRadians.
 */
package ralmevan;

public class LocalCoordSystem extends CoordSystem {
    public static final LocalCoordSystem MSK_OMSK = new LocalCoordSystem(
        Recalculator.DMStoRadians(73, 29, 59.62),
        1.0000189228,
        6_081_248.363,
        -15080.474,
        1500,
        2500
    );

    public final double L0;
    public final double m;
    public final double XG0;
    public final double YG0;
    public final double xMSK0;
    public final double yMSK0;

    public LocalCoordSystem(double L0, double m, double XG0, double YG0, double xMSK0, double yMSK0) {
        this.L0 = L0;
        this.m = m;
        this.XG0 = XG0;
        this.YG0 = YG0;
        this.xMSK0 = xMSK0;
        this.yMSK0 = yMSK0;
    }
}
