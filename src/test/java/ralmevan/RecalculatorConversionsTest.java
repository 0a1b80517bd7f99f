/*
 * Tests Recalculator coordinate conversions, which leave their results in public fields. xo, yo
 * and zo hold cartesian or grid values; Bo, Lo and Ho hold geodetic values in radians and metres.
 * The checks cover geodetic and cartesian conversion against hand values, the GOST Helmert
 * parameter sets and their composition, and Gauss–Krüger forward and inverse on SK-95.
 */
package ralmevan;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RecalculatorConversionsTest {
    private static final GlobalCoordSystem WGS84 = GlobalCoordSystem.SYSTEM_WGS84;
    private static final GlobalCoordSystem SK95 = GlobalCoordSystem.SYSTEM_SK95;

    private static void assertXYZ(Recalculator r, double x, double y, double z, double delta) {
        assertEquals(x, r.xo, delta);
        assertEquals(y, r.yo, delta);
        assertEquals(z, r.zo, delta);
    }

    @Test
    public void geodeticAndCartesianAgreeWithHandValues() {
        Recalculator r = new Recalculator();
        r.BLHtoXYZ(WGS84, 0, 0, 0);
        // The equator at the prime meridian gives the semi-major axis, and the pole gives the
        // semi-minor axis 6356752.3142.
        assertXYZ(r, 6378137, 0, 0, 1e-6);
        r.BLHtoXYZ(WGS84, Math.PI / 2, 0, 0);
        assertXYZ(r, 0, 0, 6356752.3142, 1e-4);
        // A point 100 m beyond the south pole along -Z gives latitude -π/2 and height 100.
        r.XYZtoBL(WGS84, 0, 0, -6356752.3142 - 100);
        assertEquals(-Math.PI / 2, r.Bo, 1e-12);
        assertEquals(100, r.Ho, 1e-4);
        // 45 degrees, 1000 m: N = 6388838.2901, X = Y = (N + 1000) cos² 45,
        // Z = (N (1 - e2) + 1000) sin 45.
        r.XYZtoBL(WGS84, 3194919.145072, 3194919.145072, 4488055.515599);
        assertEquals(Math.PI / 4, r.Bo, 1e-12);
        assertEquals(Math.PI / 4, r.Lo, 1e-12);
        assertEquals(1000, r.Ho, 1e-5);
    }

    /** The GOST sets fix the form: SK-42 -> PZ-90 has wy -0.35" and wz -0.66". */
    @Test
    public void helmertShiftFollowsGost() {
        Recalculator r = new Recalculator();
        // Only xo is set on a fresh Recalculator. At this x, rotations of 0.66" and 0.35" alone
        // add about 20.41 m and 10.82 m (6378245 × 0.66 / 206265 and × 0.35 / 206265) to the y and
        // z results.
        r.xo = 6378245;
        r.XYZtoXYZ(SystemSwitch.SK42_TO_PZ90);
        assertXYZ(r, 6378270, -120.59, -90.82, 0.005);
        r.xo = 6378137;
        r.yo = 0;
        r.zo = 0;
        r.XYZtoXYZ(SystemSwitch.PZ9002_TO_WGS84);
        // On the x axis, the PZ-90.02 to WGS-84 set moves the point by exactly -0.36, +0.08 and
        // +0.18 m.
        assertXYZ(r, 6378137 - 0.36, 0.08, 0.18, 1e-9);
    }

    /** X -> PZ-90 -> PZ-90.02 must land where the direct X -> PZ-90.02 set lands. */
    @Test
    public void gostSetsCompose() {
        // No direct PZ-90 to PZ-90.02 set is used; it is obtained by reversing the opposite set.
        SystemSwitch pz90ToPz9002 = SystemSwitch.PZ9002_TO_PZ90.reverse();
        SystemSwitch[][] paths = {
            {SystemSwitch.SK42_TO_PZ90, pz90ToPz9002, SystemSwitch.SK42_TO_PZ9002},
            {SystemSwitch.SK95_TO_PZ90, pz90ToPz9002, SystemSwitch.SK95_TO_PZ9002},
        };
        for (SystemSwitch[] p : paths) {
            Recalculator twoSteps = new Recalculator();
            Recalculator direct = new Recalculator();
            // Both calculators start from the same point (0.95, 1.28 rad, height 0) on the source
            // set's ellipsoid p[0].a.
            twoSteps.BLHtoXYZ(p[0].a, 0.95, 1.28, 0);
            direct.BLHtoXYZ(p[0].a, 0.95, 1.28, 0);
            twoSteps.XYZtoXYZ(p[0]);
            twoSteps.XYZtoXYZ(p[1]);
            direct.XYZtoXYZ(p[2]);
            assertXYZ(twoSteps, direct.xo, direct.yo, direct.zo, 0.01);
        }
    }

    /** Gauss-Krüger off the central meridian against the Redfearn series, and back. */
    @Test
    public void gaussKruegerForwardAndInverse() {
        Recalculator r = new Recalculator();
        double L0 = Math.toRadians(75);
        // On the central meridian, y is zero and x is the meridian arc at 45°.
        r.BLtoGK(Math.toRadians(45), L0, L0, SK95);
        assertEquals(4985032.290, r.xo, 0.001);
        assertEquals(0, r.yo, 1e-9);
        // Two degrees west of the central meridian, y comes out negative.
        r.BLtoGK(Math.toRadians(55), Math.toRadians(73), L0, SK95);
        assertEquals(6099167.239, r.xo, 0.001);
        assertEquals(-127981.509, r.yo, 0.001);
        // The inverse must return the input to within 1e-11 rad, which is well under a millimetre.
        r.GKtoBL(r.xo, r.yo, L0, SK95);
        assertEquals(Math.toRadians(55), r.Bo, 1e-11);
        assertEquals(Math.toRadians(73), r.Lo, 1e-11);
    }
}
