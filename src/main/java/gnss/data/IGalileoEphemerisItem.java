/*
 * Accessors for one Galileo satellite's ephemeris: Keplerian orbit elements with harmonic
 * corrections and the IODnav issue number, plus separate clock polynomials for the F/NAV and I/NAV
 * messages, each with its own toc.
 */
package gnss.data;

public interface IGalileoEphemerisItem {
    public int satIdx();
    public int IODnav();
    public long ttr();
    public double c_rs();
    public double c_rc();
    public double c_is();
    public double c_ic();
    public double c_us();
    public double c_uc();
    public double i0();
    public double i_dot();
    public double omega_0();
    public double omega();
    public double omega_dot();
    public double m0();
    public long toe();
    public double a();
    public double ecc();
    public double delta_n();
    public double SISA();
    public long FNavToc();
    public double FNavAf0();
    public double FNavAf1();
    public double FNavAf2();
    public long INavToc();
    public double INavAf0();
    public double INavAf1();
    public double INavAf2();
    /**
     * Data validity flags and health codes for the E5a, E5b and E1-B signals come in pairs,
     * followed by the two group delays.
     */
    public boolean E5aDVS(); 
    public char E5aHealth();
    public boolean E5bDVS();
    public char E5bHealth();
    public boolean E1BDVS();
    public char E1BHealth();
    public double E1E5aBGD();
    public double E1E5bBGD();
    public boolean INavE1B();
    public boolean INavE5bI();
    public boolean FNavE5aI();
}
