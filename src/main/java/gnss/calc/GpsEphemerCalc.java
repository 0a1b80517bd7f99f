package gnss.calc;

import gnss.GnssUtils;
import gnss.data.IGpsEphemerisItem;

public class GpsEphemerCalc {
    private IGpsEphemerisItem mEphem;

    public GpsEphemerCalc(IGpsEphemerisItem eph) {
        mEphem = eph;
    }

    /**
     * Solves Kepler's equation E - ecc*sin(E) = M_k by Newton's method, starting from E = 0. It
     * stops once two iterates differ by at most 1e-10 rad, and there is no limit on the number of
     * iterations.
     */
    public static double newton(double ecc, double M_k) {
        double e_k = 0;
        double e_k_next = e_k - (e_k - Math.sin(e_k) * ecc - M_k) / (1 - Math.cos(e_k) * ecc);
        while (Math.abs(e_k_next - e_k) > 1e-10) {
            e_k = e_k_next;
            e_k_next = e_k - (e_k - Math.sin(e_k) * ecc - M_k) / (1 - Math.cos(e_k) * ecc);
        }
        return e_k;
    }

    public double[] calculateCoord(long time) {
        final double mu = 3.986005E14;     // represents the product of the Earth's mass and G
        final double omegaE = 7.2921151467e-05;   // represents the Earth's rotation rate
        double n0 = Math.sqrt(mu / Math.pow(mEphem.a(), 3.)); // represents the rough value of average motion of the satellites
        double n = n0 + mEphem.delta_n();                // represents the corrected average motion of the satellites according to the model of motion
        // Converts milliseconds since toe to seconds, so a difference of 30000 ms gives t_k = 30
        // s.
        double t_k = (time - mEphem.toe()) * 0.001;
        double m_k = mEphem.m0() + n * t_k;
        double e_k = newton(mEphem.ecc(), m_k);
        double nu_k = Math.atan2(Math.sqrt(1 - mEphem.ecc() * mEphem.ecc()) * Math.sin(e_k), Math.cos(e_k) - mEphem.ecc());
        double fi_k = nu_k + mEphem.omega();           // represents the argument of latitude
        double delta_u_k = mEphem.c_us() * Math.sin(2 * fi_k) + mEphem.c_uc() * Math.cos(2 * fi_k);  // represents the small harmonic correction to the input parameter u (argument of latitude)
        double delta_r_k = mEphem.c_rs() * Math.sin(2 * fi_k) + mEphem.c_rc() * Math.cos(2 * fi_k);
        double delta_i_k = mEphem.c_is() * Math.sin(2 * fi_k) + mEphem.c_ic() * Math.cos(2 * fi_k);
        double u_k = fi_k + delta_u_k;                 // represents the corrected argument of latitude
        double r_k = mEphem.a() * (1 - mEphem.ecc() * Math.cos(e_k)) + delta_r_k;        // geocentric distance to the satellite
        double i_k = mEphem.i0() + delta_i_k + mEphem.i_dot() * t_k;        // inclination of the orbital plane
        double x_k1 = r_k * Math.cos(u_k);                        // position of the satellite in the orbital system
        double y_k1 = r_k * Math.sin(u_k);
        // 7.2921151467e-08 is the rotation rate above divided by 1000, that is, per millisecond.
        // It is applied to the millisecond value that GnssUtils.extractMs takes from toe.
        double omega_k = mEphem.omega_0() + (mEphem.omega_dot() - omegaE) * t_k - 7.2921151467e-08 * GnssUtils.extractMs(mEphem.toe());   // represents the longitude of the ascending node of the orbit plane

        // Rotates the orbital-plane point by i_k and omega_k into Earth-fixed axes.
        double x_k = Math.cos(omega_k) * x_k1 - Math.cos(i_k) * y_k1 * Math.sin(omega_k);
        double y_k = Math.sin(omega_k) * x_k1 + Math.cos(i_k) * y_k1 * Math.cos(omega_k);
        double z_k = y_k1 * Math.sin(i_k);
        return new double[]{x_k, y_k, z_k};
    }
}
