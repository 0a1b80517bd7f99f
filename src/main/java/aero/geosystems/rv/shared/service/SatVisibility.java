/*
 * Mutable record of one satellite's azimuth, elevation and cno values, keyed by PRN; the setters
 * return the same object so calls chain, as in new SatVisibility(5).setAzElev(az, el).setCno(c).
 */
package aero.geosystems.rv.shared.service;

/**
 * Information about some satellite's visibility at some moment
 */
public class SatVisibility {
    public int prn;
    /**
     * These boxed Doubles stay null until their setter runs, and toString then prints null for
     * them.
     */
    public Double azimuth;
    public Double elevation;
    public Double cno;


    public SatVisibility(int prn) {
        this.prn = prn;
    }

    public SatVisibility setAzElev(Double azimuth, Double elevation) {
        this.azimuth = azimuth;
        this.elevation = elevation;
        return this;
    }

    public SatVisibility setCno(Double cno) {
        this.cno = cno;
        return this;
    }

    @Override
    public String toString() {
        return "SatVisibility{"
                + "prn=" + prn
                + ", azimuth=" + azimuth
                + ", elevation=" + elevation
                + ", cno=" + cno
                + '}';
    }
}
