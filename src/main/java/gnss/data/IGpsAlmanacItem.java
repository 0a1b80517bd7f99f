/*
 * Accessors for one GPS satellite's almanac: Keplerian elements, the clock terms a_f0 and a_f1,
 * and the item's prn.
 */
package gnss.data;

/**
 * All angles are in radians
 */
public interface IGpsAlmanacItem {
    public int prn();
    public double ecc();
    public double omega_dot();
    public double omega_0();
    public double omega();
    public double M_0();
    public double a_f0();
    public double a_f1();
    public double N();
    public double A();
    public double incl_angle();
}
