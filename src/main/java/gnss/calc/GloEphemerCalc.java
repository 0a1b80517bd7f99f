/*
 * Predicts a GLONASS satellite's Earth-fixed position at a requested GPS time by integrating its
 * motion forward from the broadcast state vector. rungeKutt copies position, velocity and
 * acceleration from the ephemeris item and steps with fourth-order Runge-Kutta, each stage calling
 * glof for the velocity derivative and g for the position derivative. calculateCoord applies this
 * to the item given to the constructor.
 */
package gnss.calc;

import gnss.data.IGloEphemerisItem;

public class GloEphemerCalc {
    private IGloEphemerisItem mEphem;

    public GloEphemerCalc(IGloEphemerisItem eph) {
        mEphem = eph;
    }

    // right-hand side of the satellite's equations of motion in the Earth-fixed frame
    public static double[] glof(final double[] pos, final double[] vel, final double[] acc) {
        // glof divides by powers of r, so a zero position vector yields infinities or NaN.
        double r = Math.sqrt(pos[0] * pos[0] + pos[1] * pos[1] + pos[2] * pos[2]);
        double r2 = Math.pow(r, 2.);
        double r3 = Math.pow(r, 3.);
        double r5 = Math.pow(r, 5.);
        // second zonal harmonic factor divided by r^5
        double a = 2.6332672512753784E25 / r5;
        double b = 5 * pos[2] * pos[2] / r2;
        // central gravity plus the zonal harmonic part shared by x and y
        double c = -3.986004418E14 / r3 - (1 - b) * a;
        // 5.3174941173225e-09 is the squared Earth rotation rate, 0.0001458423 the Coriolis factor
        double f_x = (5.3174941173225e-09 + c) * pos[0] + 0.0001458423 * vel[1] + acc[0];
        double f_y = (5.3174941173225e-09 + c) * pos[1] - 0.0001458423 * vel[0] + acc[1];
        double f_z = (c - 2 * a) * pos[2] + acc[2];
        return new double[]{f_x, f_y, f_z};
    }

    /**
     * The derivative of position is the velocity itself; the same array is returned, not a copy.
     */
    public static double[] g(final double[] vel) {
        return vel;
    }

    /**
     * t_i and the item's gpstime are milliseconds while step is seconds. Propagation only runs
     * forward: if t_i is not later than the item's time, the loop is skipped and the broadcast
     * position is returned unchanged.
     */
    public static double[] rungeKutt(IGloEphemerisItem simpleGloEphemerisItem, long t_i , double step) {
        double[] next_pos = new double[3], next_vel = new double[3];
        double[] k1 = new double[3], k2 = new double[3], k3 = new double[3], k4 = new double[3];
        double[] q1 = new double[3], q2 = new double[3], q3 = new double[3], q4 = new double[3];
        long t = simpleGloEphemerisItem.gpstime();
        double[] pos_nach = new double[3];
        double[] vel_nach = new double[3];
        double[] acc_nach = new double[3];
        System.arraycopy(simpleGloEphemerisItem.posXYZ(), 0, pos_nach, 0, 3);
        System.arraycopy(simpleGloEphemerisItem.velXYZ(), 0, vel_nach, 0, 3);
        System.arraycopy(simpleGloEphemerisItem.accXYZ(), 0, acc_nach, 0, 3);
        double[] pos = new double[3];
        double[] vel = new double[3];
        double[] acc = new double[3];
        while (t < t_i) {
            t += step * 1000;
            if (t > t_i) {
                // Shortens the last step so integration lands exactly on t_i. For example, with
                // item time 0, t_i 150000 and step 60, t reaches 180000 on the third pass, so step
                // becomes 30 seconds and t is set to 150000.
                step -= (t - t_i) / 1000.0;
                t = t_i;
            }
            // Each stage restarts from the state at the start of the step; pos and vel only hold
            // trial points. The broadcast acceleration is never updated, so it stays constant
            // throughout.
            System.arraycopy(pos_nach, 0 , pos, 0, 3);
            System.arraycopy(vel_nach, 0 , vel, 0, 3);
            System.arraycopy(acc_nach, 0, acc, 0, 3);
            for (int i = 0; i <= 2; i++) {
                k1[i] = glof(pos, vel, acc)[i];
                q1[i] = g(vel)[i];
            }
            for (int i=0; i<=2 ; i++) {
                pos[i] = pos_nach[i]+ 0.5 * step * q1[i];
                vel[i] = vel_nach[i]+ 0.5 * step * k1[i];
            }
            for (int i = 0; i <= 2; i++) {
                k2[i] = glof(pos, vel, acc)[i];
                q2[i] = g(vel)[i];
            }
            for (int i = 0; i <= 2; i++) {
                pos[i] = pos_nach[i]+ 0.5 * step * q2[i];
                vel[i] = vel_nach[i]+ 0.5 * step * k2[i];
            }
            for (int i = 0; i <= 2; i++) {
                k3[i] = glof(pos, vel, acc)[i];
                q3[i] = g(vel)[i];
            }
            for (int i = 0; i <= 2; i++) {
                pos[i] = pos_nach[i]+ 1.0 * step * q3[i];
                vel[i] = vel_nach[i]+ 1.0 * step *  k3[i];
            }
            for (int i = 0; i <= 2; i++) {
                k4[i] = glof(pos, vel, acc)[i];
                q4[i] = g(vel)[i];
            }
            for (int i = 0; i<=2; i++) {
                // The 1-2-2-1 weighted average of the four stage slopes gives the fourth-order
                // update.
                next_pos[i] = pos_nach[i] + step / 6.0 * (q1[i] + 2 * q2[i] + 2 * q3[i] + q4[i]);
                next_vel[i] = vel_nach[i] + step / 6.0 * (k1[i] + 2 * k2[i] + 2 * k3[i] + k4[i]);
            }
            System.arraycopy(next_pos, 0, pos_nach, 0, 3);
            System.arraycopy(next_vel, 0 , vel_nach, 0, 3);
        }
            return new double[]{pos_nach[0], pos_nach[1], pos_nach[2]};
    }

    public double[] calculateCoord(long time) {
        // Uses a fixed 60-second integration step.
        return rungeKutt(mEphem, time, 60);
    }
}
