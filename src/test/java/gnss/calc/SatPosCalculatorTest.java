/*
 * Tests satellite position calculation. SatPosCalculator picks between almanac and ephemeris
 * sources, GpsEphemerCalc and KeplerCalculator cover the GPS Kepler path, GloEphemerCalc provides
 * a Runge–Kutta integrator, and SatPlotter projects to azimuth and elevation. gpsEph and gloEph
 * build one GPS satellite 5 and one GLONASS satellite 40, both referenced to TOE. Results are
 * compared with direct calls to the underlying calculators, and with geometry worked by hand for
 * observers on a sphere of radius 6371 km.
 */
package gnss.calc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import gnss.GnssUtils;
import gnss.data.impl.HardcodedAlmanac;
import gnss.data.impl.SimpleGloEphemeris;
import gnss.data.impl.SimpleGloEphemerisItem;
import gnss.data.impl.SimpleGpsEphemeris;
import gnss.data.impl.SimpleGpsEphemerisItem;

import org.junit.Test;

public class SatPosCalculatorTest {
    /**
     * TOE is one day (86400000 ms) into GPS week 2307.
     */
    private static final long TOE = GnssUtils.constructGpsTime(2307, 86400000L);
    /** An observer at 55 N 73 E on the sphere of radius 6371 km. */
    private static final double[] OBS = {
            6371e3 * Math.cos(Math.toRadians(55)) * Math.cos(Math.toRadians(73)),
            6371e3 * Math.cos(Math.toRadians(55)) * Math.sin(Math.toRadians(73)),
            6371e3 * Math.sin(Math.toRadians(55))};

    private static double norm(double[] v) {
        return Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
    }

    private static SimpleGpsEphemerisItem gpsEph(double ecc) {
        SimpleGpsEphemerisItem e = new SimpleGpsEphemerisItem();
        e.setData0(5, TOE, 0, 0, 0);
        e.setData1(1, 0, 0, 1.0);
        // Only the eccentricity varies between callers. The 26560000 m passed here is the orbit
        // radius the test later checks.
        e.setData2(0, ecc, 0, 26560000.0);
        e.setData3(TOE, 0, 2.0, 0);
        e.setData4(0.96, 0, 0.5, 0);
        e.setData5(0, 0, 0, TOE);
        e.setData6(2, 0, 0, 1);
        return e;
    }

    private static SimpleGloEphemerisItem gloEph() {
        SimpleGloEphemerisItem e = new SimpleGloEphemerisItem();
        e.setData0(TOE, 40, 5);
        // The first array is the position that posXYZ returns; the last array is all zeros.
        e.setData1(new double[] {1.25e7, -2.0e7, 5.5e6}, new double[] {1500.5, 250.25, -3000.75},
                new double[] {0, 0, 0});
        return e;
    }

    @Test
    public void positionsAndAzElFromAlmanacAndEphemerides() {
        SatPosCalculator calc = new SatPosCalculator();
        HardcodedAlmanac alm = new HardcodedAlmanac();
        calc.setGpsAlmanac(alm);
        // This is ten minutes after the almanac's own time.
        long t = alm.gpstime() + 600000;
        double[] a = calc.getPos(5, t);
        // The almanac position's distance from the Earth's centre must equal satellite 5's
        // semi-major axis A to within 1 mm.
        assertEquals(alm.getGps(5).A(), norm(a), 1e-3);

        SimpleGpsEphemeris gps = new SimpleGpsEphemeris(TOE);
        gps.add(gpsEph(0.01));
        SimpleGloEphemeris glo = new SimpleGloEphemeris(TOE);
        glo.add(gloEph());
        calc.setGpsEphemeris(gps);
        calc.setGloEphemeris(glo);
        // Once ephemerides are set, getPos for satellite 5 must equal GpsEphemerCalc exactly, not
        // the almanac result.
        assertArrayEquals(new GpsEphemerCalc(gpsEph(0.01)).calculateCoord(TOE + 900000), calc.getPos(5, TOE + 900000), 0);
        // Id 40 is served by the GLONASS ephemeris and matches a 30 s-step Runge–Kutta integration
        // to within 1 cm.
        double[] r = calc.getPos(40, TOE + 900000);
        assertArrayEquals(GloEphemerCalc.rungeKutt(gloEph(), TOE + 900000, 30), r, 1e-2);

        // Elevation seen from the observer: the angle of the line of sight above the horizon.
        double[] s = calc.getPos(5, TOE + 900000);
        double[] azel = SatPlotter.calculateGpsEphAzEl(TOE + 900000, gpsEph(0.01), OBS[0], OBS[1], OBS[2]);
        double[] sp = SatPlotter.calculateGpsEphXYZ(TOE + 900000, gpsEph(0.01));
        double[] los = {sp[0] - OBS[0], sp[1] - OBS[1], sp[2] - OBS[2]};
        // This is the cosine between the line of sight and the observer's radial "up"; its arcsine
        // is the elevation above the spherical horizon.
        double up = (los[0] * OBS[0] + los[1] * OBS[1] + los[2] * OBS[2]) / norm(OBS) / norm(los);
        assertEquals(Math.asin(up), azel[1], 1e-9);
        assertEquals(26560000.0, norm(sp), 1e-3);
        // The 1.1% tolerance on the radius allows for the 0.01 eccentricity.
        assertEquals(norm(s), norm(sp), 0.011 * 26560000.0);

        // From 30 S, 0 E: a point to the north-east lies at azimuth 45 degrees, and at elevation
        // +45 or -45 degrees when it is as far above or below the horizon as it is away.
        double lat = Math.toRadians(-30), h = 1e6 * Math.sqrt(2);
        // At longitude 0 the local north is (-sin lat, 0, cos lat), east is (0, 1, 0) and up is
        // (cos lat, 0, sin lat). The target is 1e6 m north, 1e6 m east and ±h up, with h equal to
        // the horizontal distance 1e6·√2.
        double[] p = {6371e3 * Math.cos(lat), 0, 6371e3 * Math.sin(lat)};
        for (int sign : new int[] {1, -1}) {
            double[] ae = SatPlotter.projectSatelliteToAzel(p[0], p[1], p[2],
                    p[0] - 1e6 * Math.sin(lat) + sign * h * Math.cos(lat), 1e6,
                    p[2] + 1e6 * Math.cos(lat) + sign * h * Math.sin(lat));
            assertEquals(Math.PI / 4, ae[0], 1e-9);
            assertEquals(sign * Math.PI / 4, ae[1], 1e-9);
        }
    }

    @Test
    public void circularEphemerisMatchesTheRoughFit() {
        SatPosCalculator calc = new SatPosCalculator();
        SimpleGpsEphemeris gps = new SimpleGpsEphemeris(TOE);
        gps.add(gpsEph(0));
        calc.setGpsEphemeris(gps);
        // For a circular orbit, the rough fit must match the full ephemeris to within 1 mm an hour
        // after TOE.
        assertArrayEquals(calc.getPos(5, TOE + 3600000, SatPosCalculator.EPHEMERIS),
                calc.getPos(5, TOE + 3600000, SatPosCalculator.EPHEMERIS_ROUGH), 1e-3);
        try {
            // No GPS almanac was ever set, so asking for the almanac source throws
            // IllegalStateException.
            calc.getPos(5, TOE, SatPosCalculator.ALMANAC);
            fail();
        } catch (IllegalStateException expected) {
        }
        calc.setGloAlmanac(new HardcodedAlmanac());
        // With a GLONASS almanac set, ids 40 and 80 throw UnsupportedOperationException, while id
        // 0 throws IllegalArgumentException.
        for (int id : new int[] {40, 80, 0}) {
            try {
                calc.getPos(id, TOE);
                fail();
            } catch (UnsupportedOperationException | IllegalArgumentException expected) {
                assertEquals(id == 0, expected instanceof IllegalArgumentException);
            }
        }
    }

    @Test
    public void keplerRadiusFollowsEccentricity() {
        KeplerCalculator k = new KeplerCalculator();
        k.a = 26560000;
        k.incl = 0.96;
        // With eccentricity 0 the radius is a at any time.
        assertEquals(26560000, norm(k.calculate(1000)), 1e-6);
        k.ecc = 0.1;
        // With eccentricity 0.1, mean anomaly 0 gives perigee a(1 - e) and mean anomaly π gives
        // apogee a(1 + e).
        assertEquals(26560000 * 0.9, norm(k.calculate(0)), 1e-3);
        k.meanAno = Math.PI;
        assertEquals(26560000 * 1.1, norm(k.calculate(0)), 1);
    }

    @Test
    public void gloOrbitIntegratesToOddTimes() {
        // 90 s is not a whole number of 60 s steps: the last step must stop at 90 s.
        assertArrayEquals(GloEphemerCalc.rungeKutt(gloEph(), TOE + 90000, 30),
                new GloEphemerCalc(gloEph()).calculateCoord(TOE + 90000), 1e-2);
        // Integrating to TOE itself takes no step and returns the starting position exactly.
        assertArrayEquals(gloEph().posXYZ(), GloEphemerCalc.rungeKutt(gloEph(), TOE, 60), 0);
    }

    @Test
    public void azimuthRunsClockwiseFromNorth() {
        double lat = Math.toRadians(55), lon = Math.toRadians(73);
        // These are the local north, east and up unit vectors at 55° N 73° E.
        double[] north = {-Math.sin(lat) * Math.cos(lon), -Math.sin(lat) * Math.sin(lon), Math.cos(lat)};
        double[] east = {-Math.sin(lon), Math.cos(lon), 0};
        double[] up = {OBS[0] / 6371e3, OBS[1] / 6371e3, OBS[2] / 6371e3};
        double h = Math.sqrt(0.5);
        // Each target is offset by 1e6 · (direction + up), with a unit horizontal part and a unit
        // vertical part, so every elevation is 45°. North-east, east and west give azimuths π/4,
        // π/2 and 3π/2, measured clockwise in [0, 2π).
        double[][] dirs = {{h * (north[0] + east[0]), h * (north[1] + east[1]), h * (north[2] + east[2])},
                east, {-east[0], -east[1], -east[2]}};
        double[] az = {Math.PI / 4, Math.PI / 2, 3 * Math.PI / 2};
        for (int i = 0; i < 3; i++) {
            double[] d = dirs[i];
            double[] azel = SatPlotter.projectSatelliteToAzel(OBS[0], OBS[1], OBS[2],
                    OBS[0] + 1e6 * (d[0] + up[0]), OBS[1] + 1e6 * (d[1] + up[1]), OBS[2] + 1e6 * (d[2] + up[2]));
            assertEquals(az[i], azel[0], 1e-9);
            assertEquals(Math.PI / 4, azel[1], 1e-9);
        }
    }
}
