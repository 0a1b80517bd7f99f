/*
 * Stores the four ion_alpha and four ion_beta coefficients, the dutc terms, leap seconds and a
 * reference time as a mutable, serializable value. The setters each return this so calls can be
 * chained, and every getter reads back what its setter stored. copyFrom fills all of these fields
 * from another IIonUtc.
 */
package gnss.data.impl;

import gnss.data.IIonUtc;
import gnss.data.IModifiableIonUtc;

import java.io.Serializable;

public class SimpleIonUtc implements IModifiableIonUtc, Serializable {

    private double dutc_a0;
    private double dutc_a1;
    private int dutc_t;
    private int dutc_w;
    private int leap_seconds;
    private long ref_time;
    /**
     * Both arrays have length four and belong to this instance; the setters overwrite their
     * elements in place, and each getter reads one fixed index.
     */
    private double[] ion_alpha = new double[4];
    private double[] ion_beta = new double[4];

    public SimpleIonUtc ref_time(long ref_time) {
        this.ref_time = ref_time;
        return this;
    }

    /**
     * Arguments map in order to indices 0 to 3; for example, ion_alpha(a, b, c, d) makes
     * ion_alpha2() return c.
     */
    public SimpleIonUtc ion_alpha(double alpha0, double alpha1, double alpha2, double alpha3) {
        ion_alpha[0] = alpha0;
        ion_alpha[1] = alpha1;
        ion_alpha[2] = alpha2;
        ion_alpha[3] = alpha3;
        return this;
    }

    public SimpleIonUtc ion_beta(double beta0, double beta1, double beta2, double beta3) {
        ion_beta[0] = beta0;
        ion_beta[1] = beta1;
        ion_beta[2] = beta2;
        ion_beta[3] = beta3;
        return this;
    }

    /**
     * t and w are stored as given and read back unchanged, with no range check.
     */
    public SimpleIonUtc dutc(double a0, double a1, int t, int w) {
        this.dutc_a0 = a0;
        this.dutc_a1 = a1;
        this.dutc_t = t;
        this.dutc_w = w;
        return this;
    }

    public SimpleIonUtc leap_seconds(int leap_seconds) {
        this.leap_seconds = leap_seconds;
        return this;
    }

    @Override
    public long ref_time() {
        return ref_time;
    }

    @Override
    public double ion_alpha0() {
        return ion_alpha[0];
    }

    @Override
    public double ion_alpha1() {
        return ion_alpha[1];
    }

    @Override
    public double ion_alpha2() {
        return ion_alpha[2];
    }

    @Override
    public double ion_alpha3() {
        return ion_alpha[3];
    }

    @Override
    public double ion_beta0() {
        return ion_beta[0];
    }

    @Override
    public double ion_beta1() {
        return ion_beta[1];
    }

    @Override
    public double ion_beta2() {
        return ion_beta[2];
    }

    @Override
    public double ion_beta3() {
        return ion_beta[3];
    }

    @Override
    public double dutc_a0() {
        return dutc_a0;
    }

    @Override
    public double dutc_a1() {
        return dutc_a1;
    }

    @Override
    public int dutc_t() {
        return dutc_t;
    }

    @Override
    public int dutc_w() {
        return dutc_w;
    }

    @Override
    public int leap_seconds() {
        return leap_seconds;
    }

    /**
     * Each setter writes separate fields, so the call order does not matter. Values are copied
     * element by element, so this object never shares an array with ionutc.
     */
    @Override
    public void copyFrom(IIonUtc ionutc) {

        dutc(ionutc.dutc_a0(), ionutc.dutc_a1(), ionutc.dutc_t(), ionutc.dutc_w());
        ion_alpha(ionutc.ion_alpha0(), ionutc.ion_alpha1(), ionutc.ion_alpha2(), ionutc.ion_alpha3());
        ion_beta(ionutc.ion_beta0(), ionutc.ion_beta1(), ionutc.ion_beta2(), ionutc.ion_beta3());
        leap_seconds(ionutc.leap_seconds());
        ref_time(ionutc.ref_time());
    }

}
