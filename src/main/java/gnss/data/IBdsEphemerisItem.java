/*
 * Accessors for one BeiDou satellite's ephemeris: clock polynomial terms, Keplerian orbit elements
 * with their harmonic corrections, IODE and IODC issue numbers, two group delays and the times
 * toe, toc and ttr.
 */
package gnss.data;

public interface IBdsEphemerisItem {
    public int satH1();
    public double af0();
    public double af1();
    public double af2();
    public int IODE();
    public int IODC();
    public double a();
    public double ecc();
    public double i0();
    public double omega_0();
    public double omega();
    public double m0();
    public double delta_n();
    public double omega_dot();
    public double i_dot();
    public double c_uc();
    public double c_us();
    public double c_rc();
    public double c_rs();
    public double c_ic();
    public double c_is();
    public double TGD1();
    public double TGD2();
    public long toe();
    public long toc();
    public long ttr();
    public double svAccuracy();
    public int prn ();
}
