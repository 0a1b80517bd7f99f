/*
 * Returns a satellite's Earth-fixed XYZ at a GPS time, choosing per call among the navigation data
 * sets handed to the setters. For each system, sources are tried from most to least accurate, and
 * precision sets the floor. Full ephemeris models need EPHEMERIS or more, the simplified ephemeris
 * path needs EPHEMERIS_ROUGH or more, and almanac is used at any precision. A null source, or one
 * without the satellite, falls through; if nothing answers, IllegalStateException is thrown.
 */
package gnss.calc;

import gnss.SatSystem;
import gnss.data.IGloAlmanac;
import gnss.data.IGloAlmanacItem;
import gnss.data.IGloEphemeris;
import gnss.data.IGloEphemerisItem;
import gnss.data.IGpsAlmanac;
import gnss.data.IGpsAlmanacItem;
import gnss.data.IGpsEphemeris;
import gnss.data.IGpsEphemerisItem;

import org.jetbrains.annotations.NotNull;

public class SatPosCalculator {

    /**
     * These levels are compared with >=. PRECISE_EPHEMERIS and MAXIMUM_PRECISION both clear
     * EPHEMERIS, so they select the same path.
     */
    public static final int ALMANAC = 10;

    public static final int EPHEMERIS_ROUGH = 15;

    public static final int EPHEMERIS = 20;

    public static final int PRECISE_EPHEMERIS = 30;

    public static final int MAXIMUM_PRECISION = 100;

    private IGpsEphemeris gpsEphemeris;

    private IGloEphemeris gloEphemeris;

    private IGpsAlmanac gpsAlmanac;

    private IGloAlmanac gloAlmanac;

    @NotNull
    public double[] getGpsPos(int prn, long gpstime, int precision) {
        if ((gpsEphemeris != null) && (precision >= EPHEMERIS)) {
            IGpsEphemerisItem eph = gpsEphemeris.getGps(prn);
            if (eph != null) {

                return new GpsEphemerCalc(eph).calculateCoord(gpstime);
            }
        }
        // Reached with precision 15 to 19, where it runs SatPlotter's circular Kepler model
        // without harmonic corrections; at 20 or more it only re-finds the same missing item.
        if ((gpsEphemeris != null) && (precision >= EPHEMERIS_ROUGH)) {
            IGpsEphemerisItem eph = gpsEphemeris.getGps(prn);
            if (eph != null) {
                return SatPlotter.calculateGpsEphXYZ(gpstime, eph);
            }
        }
        if (gpsAlmanac != null) {
            IGpsAlmanacItem alm = gpsAlmanac.getGps(prn);
            if (alm != null) {
                // The almanac's own gpstime serves as the reference epoch of its elements.
                return SatPlotter.calculateGpsAlmXYZ(gpstime, alm, gpsAlmanac.gpstime());
            }
        }
        throw new IllegalStateException("No GPS nav data for " + prn);
    }

    @NotNull
    public double[] getGloPos(int id, long gpstime, int precision) {
        if ((gloEphemeris != null) && (precision >= EPHEMERIS)) {
            IGloEphemerisItem eph = gloEphemeris.getGlo(id);
            if (eph != null) {
                return new GloEphemerCalc(eph).calculateCoord(gpstime);
            }
        }
        if ((gloEphemeris != null) && (precision >= EPHEMERIS_ROUGH)) {
            IGloEphemerisItem eph = gloEphemeris.getGlo(id);
            if (eph != null) {
                // dt is in seconds. Position is extrapolated as a quadratic in dt from the
                // broadcast velocity and acceleration.
                double dt = (gpstime - eph.gpstime()) / 1000.;
                return new double[]{
                        eph.posXYZ()[0] + eph.velXYZ()[0] * dt + eph.accXYZ()[0] * dt * dt / 2,
                        eph.posXYZ()[1] + eph.velXYZ()[1] * dt + eph.accXYZ()[1] * dt * dt / 2,
                        eph.posXYZ()[2] + eph.velXYZ()[2] * dt + eph.accXYZ()[2] * dt * dt / 2
                };
            }
        }
        if (gloAlmanac != null) {
            IGloAlmanacItem alm = gloAlmanac.getGlo(id);
            if (alm != null) {
                // An existing GLONASS almanac entry gives UnsupportedOperationException rather
                // than the no-data error.
                throw new UnsupportedOperationException();
            }
        }
        throw new IllegalStateException("No GLO nav data for " + id);
    }

    public double[] getPos(int id, long gpstime, int precision) {
        // The id is global across systems; idToIndex converts it to the per-system number that the
        // lookups take.
        SatSystem satSystem = SatSystem.byId(id);
        if (satSystem == null) {
            throw new IllegalArgumentException("Bad id");
        }
        double[] gpsPos;
        switch (satSystem) {
            case GPS:
                gpsPos = getGpsPos(SatSystem.GPS.idToIndex(id), gpstime, precision);
                break;
            case GLONASS:
                gpsPos = getGloPos(SatSystem.GLONASS.idToIndex(id), gpstime, precision);
                break;
            default:
                throw new UnsupportedOperationException("GNSS " + satSystem + " not supported yet.");
        }
        return gpsPos;
    }

    public double[] getPos(int id, long gpstime) {
        return getPos(id, gpstime, MAXIMUM_PRECISION);
    }

    public void setGpsEphemeris(IGpsEphemeris ephemeris) {
        gpsEphemeris = ephemeris;
    }

    public void setGloEphemeris(IGloEphemeris ephemeris) {
        gloEphemeris = ephemeris;
    }

    public void setGpsAlmanac(IGpsAlmanac almanac) {
        gpsAlmanac = almanac;
    }

    public void setGloAlmanac(IGloAlmanac almanac) {
        gloAlmanac = almanac;
    }
}
