package gnss.calc;

import gnss.data.IGpsAlmanacItem;
import gnss.data.IGpsEphemerisItem;

public class SatPlotter {

    private SatPlotter() {    }

    private static double dot(double ax, double ay, double az, double bx, double by, double bz) {
        return ax*bx + ay*by + az*bz;
    }

    private static double distance(double x, double y, double z) {
        return Math.sqrt(dot(x,y,z,x,y,z));
    }

    private static double angle(double ax, double ay, double az, double bx, double by, double bz) {
        // This is an unsigned angle in 0..pi. If either vector has zero length, the result is NaN.
        return Math.acos(dot(ax,ay,az,bx,by,bz)/(distance(ax,ay,az)*distance(bx,by,bz)));
    }

    /**
     * Returns [azimuth, elevation] in radians.
     * Based on XYZ of satellite and observer.
     * receiver and satellites coordinates must be in meters
     *
     * @param gpstime - GPS time in milliseconds
     * @param eph - satellite ephemeris
     * @param px - observer x
     * @param py - observer y
     * @param pz - observer z
     * @return azimuth and elevation
     */

    public static double[] calculateGpsEphAzEl(long gpstime, IGpsEphemerisItem eph,
                                               double px, double py, double pz) {
        double[] sxyz = calculateGpsEphXYZ(gpstime, eph);
        return projectSatelliteToAzel(px, py, pz, sxyz[0], sxyz[1], sxyz[2]);
    }

    public static double[] calculateGpsEphXYZ(long gpstime, IGpsEphemerisItem eph) {
        return calculateSatXYZ(gpstime, eph.toe(),
                eph.a(),
                eph.m0(),
                eph.omega(),
                eph.omega_0(),
                eph.i0());
    }

    public static double[] calculateGpsAlmXYZ(long gpstime, IGpsAlmanacItem alm, long toe) {
        return calculateSatXYZ(gpstime, toe,
                alm.A(),
                alm.M_0(),
                alm.omega(),
                alm.omega_0(),
                alm.incl_angle());
    }

    /**
     * Calculates coordinates of satellite.
     * @param gpstime - GPS time in milliseconds
     * @param time - reference time of the orbital elements in milliseconds
     * @param gAxis - semiMajorAxis
     * @param gM0 - mean anomaly in reference time
     * @param gOmega - argument of perigee  ->aka omega small
     * @param gOmega0 - longitude of the ascending node of the orbital plane at the beginning of the week
     * @param gI0 - angle of inclination
     * @return coordinates X, Y, Z of satellite
     */


    public static double[] calculateSatXYZ(long gpstime, long time,
                                            double gAxis,
                                            double gM0,
                                            double gOmega,
                                            double gOmega0,
                                            double gI0) {
        double dgpstime = gpstime/1000.; // converting to seconds
        double dtoe = time/1000.;
        double s_in_week = 7*24*60*60; // 604800 seconds in a week
        KeplerCalculator kepler = new KeplerCalculator();
        kepler.a       = gAxis;
        kepler.argPer  = gOmega;
        // ecc is fixed at 0, so every satellite is placed on a circular orbit of radius gAxis.
        kepler.ecc     = 0;
        kepler.incl    = gI0;
        kepler.latAsc  = gOmega0;
        // This is the start of the week in seconds. For example, 1000000 s gives 1000000 - 395200
        // = 604800.
        kepler.tAsc    = dgpstime  - (dgpstime % s_in_week); // beginning of week
        kepler.meanAno = gM0;
        kepler.tAno    = dtoe; // time of Keplerian elements (orbit shape)
        // = toe of gps/alm. item
        return kepler.calculate(dgpstime);
    }

    /**
     * Returns [azimuth, elevation] in radians of a satellite seen from an observer,
     * using the projection of the satellite onto the observer's horizontal plane.
     *
     * @param px - observer x
     * @param py - observer y
     * @param pz - observer z
     * @param sx - satellite x
     * @param sy - satellite y
     * @param sz - satellite z
     * @return azimuth and elevation
     */
    public static double[] projectSatelliteToAzel(double px, double py, double pz,
                                              double sx, double sy, double sz) {

        double p = distance(px,py,pz);
        // normal vector
        double nx = px/p, ny = py/p, nz = pz/p;
        // projection factor
        double t = -(dot(nx,ny,nz,sx,sy,sz)-p);
        // projection
        double spx = sx + t*nx, spy = sy + t*ny, spz = sz + t*nz;

        double s_px = sx-px, s_py = sy-py, s_pz = sz-pz;
        double sp_px = spx-px, sp_py = spy-py, sp_pz = spz-pz;

        // Elevation is the angle between the line of sight and its projection onto the horizontal
        // plane.
        double elev = Math.copySign(angle(s_px, s_py, s_pz, sp_px, sp_py, sp_pz),
                dot(nx, ny, nz, s_px, s_py, s_pz));

        // The tangent plane meets the z axis at p²/pz. The direction from the observer to that
        // point is horizontal and lies in the observer's meridian. pz must be non-zero.
        double Nx = 0, Ny = 0, Nz = p*p/pz;
        // vector from observer to (0,0,p^2/pz)
        double N_px = Nx - px, N_py = Ny -py, N_pz = Nz -pz;
        // normalize
        double N_p = Math.signum(pz) * distance(N_px, N_py, N_pz);
        N_px/= N_p;
        N_py/= N_p;
        N_pz/= N_p;

        // vector product of the point (0,0,p^2/pz) and p
        double Ex = -py*Nz+pz*Ny,
                Ey = px*Nz-pz*Nx,
                Ez = -px*Ny+py*Nx;

        // normalize
        double E = Math.signum(pz) * distance(Ex, Ey, Ez);
        Ex/=E;
        Ey/=E;
        Ez/=E;

        // projections of the (observer -> proj.pos. sat) vector on E and N
        double azy = dot(Ex, Ey, Ez, sp_px, sp_py, sp_pz);
        double azx = dot(N_px, N_py, N_pz, sp_px, sp_py, sp_pz);

        // Azimuth is counted from N toward E and shifted from atan2's negative half into 0..2pi.
        double az = Math.atan2(azy, azx);
        if (az < 0)
            az = 2*Math.PI + az;
        return new double[]{az, elev};
    }
}
