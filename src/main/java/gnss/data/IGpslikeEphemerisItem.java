/*
 * Common accessors for GPS-style ephemeris, shared by the GPS and QZSS item interfaces: the clock
 * polynomial af0..af2 at toc, Keplerian elements at toe with six harmonic corrections, iode and
 * iodc, health, accuracy and L2 flags.
 */
package gnss.data;

/**
 * All angles are in radians
 */
public interface IGpslikeEphemerisItem {
    public int prn();
    public int l2_codes();
    public int l2_p_flag();
    public int sv_health();
    public double tgd();
    public int iodc();
    public long toc();
    public double af2();
    public double af1();
    public double af0();
    public double c_rs();
    public double delta_n();
    public double m0();
    public double c_uc();
    public double ecc();
    public double c_us();
    public double a();
    public long toe();
    public double c_ic();
    public double omega_0();
    public double c_is();
    public double i0();
    public double c_rc();
    public double omega();
    public double omega_dot();
    public double i_dot();
    public double sv_accuracy();
    public int iode();
    public long ttr();
}
