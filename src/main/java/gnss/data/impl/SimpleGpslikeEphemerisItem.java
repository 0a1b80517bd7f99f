/*
 * Holds one satellite's GPS-like ephemeris as plain fields behind both the GPS and the QZSS
 * modifiable item interfaces, so a single concrete subclass can serve either. Values go in through
 * the seven grouped setters setData0 to setData6 and come out through one accessor per field. The
 * setters write disjoint fields, so they may be called in any order, and a field not yet set reads
 * as zero. copyFrom reads every accessor of another item and passes the values through the same
 * seven setters, replacing all stored fields.
 */
package gnss.data.impl;

import gnss.data.IGpsEphemerisItem;
import gnss.data.IModifiableGpsEphemerisItem;
import gnss.data.IModifiableQzssEphemerisItem;

import java.io.Serializable;

public abstract class SimpleGpslikeEphemerisItem implements IModifiableGpsEphemerisItem, IModifiableQzssEphemerisItem, Serializable {

    /**
     * Filled by the last argument of setData2 and returned by a(), not by an accessor of the same
     * name.
     */
    private double semiMajorAxis;
    private double af0;
    private double af1;
    private double af2;
    private double c_ic;
    private double c_is;
    private double c_rc;
    private double c_rs;
    private double c_uc;
    private double c_us;
    private double delta_n;
    private double ecc;
    private double i0;
    private double i_dot;
    private int iodc;
    private int iode;
    private int l2_codes;
    /**
     * Set from the l2_p_data parameter of setData5 and returned by l2_p_flag().
     */
    private int l2_p_data_flag;
    private double m0;
    private double omega;
    private double omega_0;
    private double omega_dot;
    private int prn;
    private double sv_accuracy;
    private int sv_health;
    private double tgd;
    private long toc;
    private long toe;
    private long ttr;

    /**
     * Arguments are positional and many share a type, so swapping two doubles still compiles but
     * stores them in the wrong fields; the argument order of each setter also differs from the
     * field declaration order above.
     */
    public void setData0(int prn, long toc, double af0, double af1, double af2) {
        this.prn = prn;
        this.toc = toc;
        this.af0 = af0;
        this.af1 = af1;
        this.af2 = af2;
    }



    public void setData1(int iode, double c_rs, double delta_n, double m0) {
        this.iode = iode;
        this.c_rs = c_rs;
        this.delta_n = delta_n;
        this.m0 = m0;
    }

    /**
     * The fourth argument lands in semiMajorAxis, so a caller reading it back must use a().
     */
    public void setData2(double c_uc, double ecc, double c_us, double semiMajorAxis) {
        this.c_uc = c_uc;
        this.ecc = ecc;
        this.c_us = c_us;
        this.semiMajorAxis = semiMajorAxis;
    }

    public void setData3(long toe, double c_ic, double omega_0, double c_is) {
        this.toe = toe;
        this.c_ic = c_ic;
        this.omega_0 = omega_0;
        this.c_is = c_is;
    }

    public void setData4(double i0, double c_rc, double omega, double omega_dot) {
        this.i0 = i0;
        this.c_rc = c_rc;
        this.omega = omega;
        this.omega_dot = omega_dot;
    }

    public void setData5(double i_dot, int l2_p_data, int l2_codes, long ttr) {
        this.i_dot = i_dot;
        this.l2_p_data_flag = l2_p_data;
        this.l2_codes = l2_codes;
        this.ttr = ttr;
    }

    public void setData6(double sv_accuracy, int sv_health, double tgd, int iodc) {
        this.sv_accuracy = sv_accuracy;
        this.sv_health = sv_health;
        this.tgd = tgd;
        this.iodc = iodc;
    }

    @Override
    public long ttr() {
        return ttr;
    }

    @Override
    public int prn() {
        return prn;
    }

    @Override
    public int l2_p_flag() {
        return l2_p_data_flag;
    }

    @Override
    public int l2_codes() {
        return l2_codes;
    }

    @Override
    public double sv_accuracy() {
        return sv_accuracy;
    }

    @Override
    public int sv_health() {
        return sv_health;
    }

    @Override
    public double tgd() {
        return tgd;
    }

    @Override
    public long toc() {
        return toc;
    }

    @Override
    public double af0() {
        return af0;
    }

    @Override
    public double af1() {
        return af1;
    }

    @Override
    public double af2() {
        return af2;
    }

    @Override
    public double m0() {
        return m0;
    }

    @Override
    public double delta_n() {
        return delta_n;
    }

    @Override
    public double ecc() {
        return ecc;
    }

    @Override
    public double a() {
        return semiMajorAxis;
    }

    @Override
    public double omega_0() {
        return omega_0;
    }

    @Override
    public double i0() {
        return i0;
    }

    @Override
    public double omega() {
        return omega;
    }

    @Override
    public double omega_dot() {
        return omega_dot;
    }

    @Override
    public double i_dot() {
        return i_dot;
    }

    @Override
    public double c_uc() {
        return c_uc;
    }

    @Override
    public double c_us() {
        return c_us;
    }

    @Override
    public double c_rc() {
        return c_rc;
    }

    @Override
    public double c_rs() {
        return c_rs;
    }

    @Override
    public double c_ic() {
        return c_ic;
    }

    @Override
    public double c_is() {
        return c_is;
    }

    @Override
    public long toe() {
        return toe;
    }

    @Override
    public int iode() {
        return iode;
    }

    @Override
    public int iodc() {
        return iodc;
    }


    /**
     * Each accessor of src is read once and passed to the setter that owns the matching field, so
     * the arguments in each call must line up with that setter's signature. Together the seven
     * calls overwrite all 29 fields, and a new field must be routed through one of these calls or
     * copies will keep its old value.
     */
    @Override
    public void copyFrom(IGpsEphemerisItem src) {
        // src must be non-null. Because no setter reads a value written by another, the order of
        // these calls does not change the result.
        setData0(src.prn(), src.toc(), src.af0(), src.af1(), src.af2());
        setData1(src.iode(), src.c_rs(), src.delta_n(), src.m0());
        setData2(src.c_uc(), src.ecc(), src.c_us(), src.a());
        setData3(src.toe(), src.c_ic(), src.omega_0(), src.c_is());
        setData4(src.i0(), src.c_rc(), src.omega(), src.omega_dot());
        setData5(src.i_dot(), src.l2_p_flag(), src.l2_codes(), src.ttr());
        setData6(src.sv_accuracy(), src.sv_health(), src.tgd(), src.iodc());
    }
}
