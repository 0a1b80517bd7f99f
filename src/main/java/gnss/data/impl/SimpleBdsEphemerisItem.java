/*
 * Mutable holder for one BeiDou satellite's ephemeris: clock terms, orbital elements and
 * correction terms, plus issue numbers, accuracy, health and group delays. Values come in through
 * seven grouped setters, setData0 to setData6, which between them assign each of the 28 fields
 * exactly once, and go out through one getter per field. copyFrom fills a new or reused instance
 * from any other implementation by feeding that source's getters into all seven setters.
 */
package gnss.data.impl;

import gnss.data.IBdsEphemerisItem;
import gnss.data.IModifiableBdsEphemerisItem;

public class SimpleBdsEphemerisItem implements IModifiableBdsEphemerisItem {
	private int prn;
	private int IODE;
	private double a;
	private long toc;
	private double af0;
	private double af1;
	private double af2;
	private long ttr;
	private double delta_n;
	private double m0;
	private double ecc;
	private long toe;
	private double omega_0;
	private double omega;
	private double omega_dot;
	private double i0;
	private double i_dot;
	private double c_is;
	private double c_ic;
	private double c_us;
	private double c_uc;
	private double c_rs;
	private double c_rc;
	private double TGD1;
	private double TGD2;
	private int IODC;
	private double svAccuracy;
	private int satH1;

	/**
	 * A null source returns early and leaves every field as it was. Otherwise all fields are
	 * overwritten, so no value from an earlier load survives.
	 */
	@Override
	public void copyFrom(IBdsEphemerisItem source) {
		if (source == null) {
			return;
		}
		setData0(source.prn(), source.toc(), source.af0(), source.af1(), source.af2());
		setData1(source.IODE(), source.c_rs(), source.delta_n(), source.m0());
		setData2(source.c_uc(), source.ecc(), source.c_us(), source.a());
		setData3(source.toe(), source.c_ic(), source.omega_0(), source.c_is());
		setData4(source.i0(), source.c_rc(), source.omega(), source.omega_dot());
		setData5(source.i_dot(), source.ttr(), source.IODC());
		setData6(source.svAccuracy(), source.satH1(), source.TGD1(), source.TGD2());
	}

	@Override
	public int prn() {
		return prn;
	}

	@Override
	public int IODE() {
		return IODE;
	}

	@Override
	public double svAccuracy() {
		return svAccuracy;
	}

	@Override
	public int satH1() {
		return satH1;
	}

	@Override
	public double TGD1() {
		return TGD1;
	}

	@Override
	public double TGD2() {
		return TGD2;
	}

	@Override
	public int IODC() {
		return IODC;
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
		return a;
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
	public long toc() {
		return toc;
	}

	@Override
	public long ttr() {
		return ttr;
	}

	/**
	 * prn is the key SimpleBdsEphemeris.add files the item under, so set it before adding;
	 * changing it afterwards does not move the existing map entry.
	 */
	public void setData0(int prn, long toc, double af0, double af1, double af2) {
		this.prn = prn;
		this.toc = toc;
		this.af0 = af0;
		this.af1 = af1;
		this.af2 = af2;
	}

	/**
	 * The argument order follows copyFrom's grouping, not the field declaration order.
	 */
	public void setData1(int iode, double c_rs, double delta_n, double m0) {
		IODE = iode;
		this.c_rs = c_rs;
		this.delta_n = delta_n;
		this.m0 = m0;
	}

	/**
	 * All four are doubles, so swapping c_uc with c_us, or ecc with a, still compiles; copyFrom
	 * shows the expected order.
	 */
	public void setData2(double c_uc, double ecc, double c_us, double a) {
		this.c_uc = c_uc;
		this.ecc = ecc;
		this.c_us = c_us;
		this.a = a;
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

	/**
	 * i_dot is a double, ttr a long and IODC an int, so an integer passed in the wrong slot can
	 * still widen silently.
	 */
	public void setData5(double i_dot, long ttr, int iodc) {
		this.i_dot = i_dot;
		this.ttr = ttr;
		IODC = iodc;
	}

	/**
	 * sv_health is stored as satH1 and read back through satH1(). Only that int is checked by
	 * type; the three doubles can be swapped without a compile error.
	 */
	public void setData6(double sv_accuracy, int sv_health, double tgd1, double tgd2) {
		svAccuracy = sv_accuracy;
		satH1 = sv_health;
		TGD1 = tgd1;
		TGD2 = tgd2;
	}
}
