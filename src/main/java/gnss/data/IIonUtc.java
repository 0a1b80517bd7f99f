/*
 * Ionospheric alpha and beta coefficients, four of each, plus the UTC conversion terms dutc_a0,
 * dutc_a1, dutc_t and dutc_w, the leap-second count and a reference time.
 */
package gnss.data;

public interface IIonUtc {
    public double ion_alpha0 ();
    public double ion_alpha1 ();
    public double ion_alpha2 ();
    public double ion_alpha3 ();
    public double ion_beta0 ();
    public double ion_beta1 ();
    public double ion_beta2 ();
    public double ion_beta3 ();
    public double dutc_a0 ();
    public double dutc_a1 ();
    public int dutc_t ();
    public int dutc_w ();
    public int leap_seconds ();
    public long ref_time ();
}
