package gnss.calc;

public class KeplerCalculator {
    public double a; // Kepler rev. a
    public double ecc; // Kepler rev. e
    public double incl; // Kepler rev. i
    public double latAsc; // Kepler rev. Omega at tAsc
    public double argPer;
    public double tAsc;
    public double meanAno;
    public double tAno;

    public double precision = 0.0001;

    /**
     * t, tAno and tAsc must be in seconds, because n is in rad/s. For example, a = 26560000 m
     * gives n ≈ 1.459e-4 rad/s, a period of about 11.97 h.
     */
    public double[] calculate (double t) {
        // computing mean motion (Kepler's third law)
        double n = Math.sqrt(3.986005e14/(a*a*a));
        // computing mean anomaly
        double M = meanAno + (t-tAno)*n;
        // computing eccentric anomaly by fixed-point iteration
        double E = M;
            double Ep;
        // The fixed-point loop is skipped when ecc = 0, which leaves E = M. Otherwise it stops
        // once successive values differ by less than precision.
        if(ecc != 0) {
            do {
                Ep = E;
                E = M + ecc * Math.sin(E);
            } while(Math.abs(Ep-E) >= precision);
        }

        // computing true anomaly
        double v;
        if(ecc == 0) { v = E; }
        else {
            v = 2*Math.atan2(Math.sqrt(1+ecc)*Math.sin(E/2.),
                    Math.sqrt(1-ecc)*Math.cos(E/2.));
        }

        // computing radius
        double a;
        // The local a shadows the field, so the field is read as this.a.
        if(ecc == 0) { a = this.a; }
        else { a = this.a*(1-ecc*Math.cos(E)); }

        // angular distance from perigee
        double u = argPer + v;

        // position in orbital plane
        double xo = a*Math.cos(u);
        double yo = a*Math.sin(u);

        // account for Sidereal Time
        double O = latAsc - 7.2921151467e-5*(t-tAsc);

        // rotate to reference Z axis
        double x = Math.cos(O)*xo - Math.sin(O)*yo*Math.cos(incl);
        double y = Math.sin(O)*xo + Math.cos(O)*yo*Math.cos(incl);
        double z = yo*Math.sin(this.incl);

        return new double[] { x, y, z };
    }
}
