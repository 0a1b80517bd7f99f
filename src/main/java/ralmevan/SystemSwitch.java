/*
 * Table of named conversions between GlobalCoordSystem ellipsoids, each holding seven numbers plus
 * the pair of systems it connects, consumed by Recalculator.XYZtoXYZ on geocentric coordinates.
 * Forward conversions are written out, and most opposite directions come from reverse, which
 * negates all seven numbers and swaps the two systems. reverse runs during static initialisation
 * on constants declared above it, so each reversed constant must stay below its forward one.
 */
package ralmevan;

public class SystemSwitch {
    public static final SystemSwitch WGS84_TO_SK95 = new SystemSwitch(
        -24.312, -82.0, -126.183,
        1.0338E-5, 5.646E-6, -3.99E-6,
        6.669E-6,
        GlobalCoordSystem.SYSTEM_WGS84,
        GlobalCoordSystem.SYSTEM_SK95
    );

    /**
     * WGS84_TO_SK95 is already built at this point; placed above it, the field would still be null
     * and class initialisation would throw.
     */
    public static final SystemSwitch SK95_TO_WGS84 = SystemSwitch.WGS84_TO_SK95.reverse();

    public static final SystemSwitch SK42_TO_PZ90 = new SystemSwitch(
        25.0, -141.0, -80.0,
        0.0, -1.6968E-6, -3.1998E-6,
        0.0,
        GlobalCoordSystem.SYSTEM_SK42,
        GlobalCoordSystem.SYSTEM_PZ90
    );

    public static final SystemSwitch PZ90_TO_SK42 = SystemSwitch.SK42_TO_PZ90.reverse();

    public static final SystemSwitch SK95_TO_PZ90 = new SystemSwitch(
        25.9, -130.94, -81.76,
        0.0, 0.0, 0.0,
        0.0,
        GlobalCoordSystem.SYSTEM_SK95,
        GlobalCoordSystem.SYSTEM_PZ90
    );

    public static final SystemSwitch PZ90_TO_SK95 = SystemSwitch.SK95_TO_PZ90.reverse();


    /**
     * Same argument order as the others despite the layout: the second row has four values, so
     * -9.696E-7 is wz and -1.2E-7 is m.
     */
    public static final SystemSwitch PZ90_TO_WGS84 = new SystemSwitch(
        -1.1, -0.3, -0.9,
        0.0, 0.0, -9.696E-7, -1.2E-7,
        GlobalCoordSystem.SYSTEM_PZ90,
        GlobalCoordSystem.SYSTEM_WGS84
    );

    public static final SystemSwitch WGS84_TO_PZ90 = SystemSwitch.PZ90_TO_WGS84.reverse();


    /**
     * Same layout as PZ90_TO_WGS84, differing only in the last two numbers.
     */
    public static final SystemSwitch PZ90_TO_WGS84_2001 = new SystemSwitch(
        -1.1, -0.3, -0.9,
        0.0, 0.0, -0.82E-6, -0.12E-6,
        GlobalCoordSystem.SYSTEM_PZ90,
        GlobalCoordSystem.SYSTEM_WGS84
    );

    public static final SystemSwitch WGS84_TO_PZ90_2001 = SystemSwitch.PZ90_TO_WGS84_2001.reverse();


    public static final SystemSwitch SK42_TO_PZ9002 = new SystemSwitch(
        23.93, -141.03, -79.98,
        0.0, -1.6968E-6, -3.83E-6,
        -0.22E-6,
        GlobalCoordSystem.SYSTEM_SK42,
        GlobalCoordSystem.SYSTEM_PZ9002
    );

    public static final SystemSwitch PZ9002_TO_SK42 = SystemSwitch.SK42_TO_PZ9002.reverse();

    public static final SystemSwitch SK95_TO_PZ9002 = new SystemSwitch(
        24.83, -130.97, -81.74,
        0.0, 0.0, -6.302E-7,
        -0.22E-6,
        GlobalCoordSystem.SYSTEM_SK95,
        GlobalCoordSystem.SYSTEM_PZ9002
    );

    public static final SystemSwitch PZ9002_TO_SK95 = SystemSwitch.SK95_TO_PZ9002.reverse();


    /**
     * Only the first three numbers are non-zero.
     */
    public static final SystemSwitch PZ9002_TO_WGS84 = new SystemSwitch(
        -0.36, 0.08, 0.18,
        0.0, 0.0, 0.0,
        0.0,
        GlobalCoordSystem.SYSTEM_PZ9002,
        GlobalCoordSystem.SYSTEM_WGS84
    );

    public static final SystemSwitch WGS84_TO_PZ9002 = SystemSwitch.PZ9002_TO_WGS84.reverse();

    public static final SystemSwitch PZ9002_TO_PZ90 = new SystemSwitch(
        1.07, 0.03, -0.02,
        0.0, 0.0, 6.302E-7,
        0.22E-6,
        GlobalCoordSystem.SYSTEM_PZ9002,
        GlobalCoordSystem.SYSTEM_PZ90
    );


    /**
     * Two SK42-to-WGS84 variants with different numbers; the 2008 one shares its last four numbers
     * with SK42_TO_PZ9002.
     */
    public static final SystemSwitch SK42_TO_WGS84_2001_GEOCALC = new SystemSwitch(
        23.90, -141.30, -80.90,
        0.0, -1.80E-6, -4.12E-6,
        -0.12E-6,
        GlobalCoordSystem.SYSTEM_SK42,
        GlobalCoordSystem.SYSTEM_WGS84
    );

    public static final SystemSwitch WGS84_TO_SK42_2001_GEOCALC = SystemSwitch.SK42_TO_WGS84_2001_GEOCALC.reverse();


    public static final SystemSwitch SK42_TO_WGS84_2008_GEOCALC = new SystemSwitch(
        23.57, -140.95, -79.80,
        0.0, -1.6968E-6, -3.83E-6,
        -0.22E-6,
        GlobalCoordSystem.SYSTEM_SK42,
        GlobalCoordSystem.SYSTEM_WGS84
    );

    public static final SystemSwitch WGS84_TO_SK42_2008_GEOCALC = SystemSwitch.SK42_TO_WGS84_2008_GEOCALC.reverse();


    /**
     * All fields are final, so a switch never changes after construction.
     */
    public final double dx, dy, dz;
    public final double wx, wy, wz;
    public final double m;
    public final GlobalCoordSystem a, b;

    public SystemSwitch(double dx, double dy, double dz, double wx, double wy, double wz, double m, GlobalCoordSystem a, GlobalCoordSystem b) {
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
        this.wx = wx;
        this.wy = wy;
        this.wz = wz;
        this.m = m;
        this.a = a;
        this.b = b;
    }

    /**
     * Each call builds a new instance; for example reversing SK42_TO_PZ9002 gives -23.93, 141.03,
     * 79.98, 0.0, 1.6968E-6, 3.83E-6, 0.22E-6 from PZ90.02 to SK42.
     */
    public SystemSwitch reverse() {
        return new SystemSwitch(-dx, -dy, -dz, -wx, -wy, -wz, -m, b, a);
    }


    /**
     * Shows the direction by system names, for example "SK42->PZ90.02".
     */
    @Override
    public String toString() {
        return a.name + "->" + b.name;
    }
}
