/*
 * Mutable holder for one Galileo satellite's ephemeris. It carries two separate clock sets, tagged
 * INav and FNav, the orbital elements and correction terms, and per-signal validity flags, health
 * values and group delays. Values arrive through seven grouped setters, setData0 to setData6, and
 * leave through one getter per field. The orbital groups in setData1 to setData4 take the same
 * arguments in the same order as the BeiDou item, so code filling both can share that layout.
 */
package gnss.data.impl;

import gnss.data.IGalileoEphemerisItem;
import gnss.data.IModifiableGalileoEphemerisItem;

public class SimpleGalileoEphemerisItem implements IModifiableGalileoEphemerisItem {
	private int satIdx;
	private int IODnav;
	private boolean INavE1B;
	private boolean FNavE5aI;
	private boolean INavE5bI;

	/**
	 * Each clock set has its own reference time and three terms, and setData0 stores both sets in
	 * one call.
	 */
	private long INavToc;
	private double INavAf0;
	private double INavAf1;
	private double INavAf2;

	private long FNavToc;
	private double FNavAf0;
	private double FNavAf1;
	private double FNavAf2;

	private long ttr;
	private long toe;

	private double i0;
	private double c_rc;
	private double c_rs;

	private double omega;
	private double delta_n;
	private double omega_0;
	private double omega_dot;

	private double c_is;
	private double c_ic;
	private double i_dot;

	private double m0;

	private double c_uc;
	private double c_us;

	private double ecc;
	private double a;

	/**
	 * Health values are held as char, not int, and are stored and returned unchanged.
	 */
	private double SISA;
	private boolean E1BDVS;
	private char E1BHealth;
	private boolean E5aDVS;
	private char E5aHealth;
	private boolean E5bDVS;
	private char E5bHealth;
	private double E1E5aBGD;
	private double E1E5bBGD;


	@Override
	public void copyFrom(IGalileoEphemerisItem source) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int satIdx() {
		return satIdx;
	}

	@Override
	public int IODnav() {
		return IODnav;
	}

	@Override
	public boolean INavE1B() {
		return INavE1B;
	}

	@Override
	public boolean FNavE5aI() {
		return FNavE5aI;
	}

	@Override
	public boolean INavE5bI() {
		return INavE5bI;
	}

	@Override
	public long INavToc() {
		return INavToc;
	}

	@Override
	public double INavAf0() {
		return INavAf0;
	}

	@Override
	public double INavAf1() {
		return INavAf1;
	}

	@Override
	public double INavAf2() {
		return INavAf2;
	}

	@Override
	public double SISA() {
		return SISA;
	}

	@Override
	public double E1E5aBGD() {
		return E1E5aBGD;
	}

	@Override
	public double E1E5bBGD() {
		return E1E5bBGD;
	}

	@Override
	public char E1BHealth() {
		return E1BHealth;
	}

	@Override
	public char E5aHealth() {
		return E5aHealth;
	}

	@Override
	public char E5bHealth() {
		return E5bHealth;
	}

	@Override
	public boolean E1BDVS() {
		return E1BDVS;
	}

	@Override
	public boolean E5aDVS() {
		return E5aDVS;
	}

	@Override
	public boolean E5bDVS() {
		return E5bDVS;
	}

	@Override
	public double FNavAf0() {
		return FNavAf0;
	}

	@Override
	public double FNavAf1() {
		return FNavAf1;
	}

	@Override
	public double FNavAf2() {
		return FNavAf2;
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
	public long FNavToc() {
		return FNavToc;
	}

	@Override
	public long ttr() {
		return ttr;
	}

	/**
	 * satIdx is the key SimpleGalileoEphemeris.add files the item under, so set it before adding.
	 * The FNav group comes before the INav group here, the reverse of the field order, and both
	 * groups have the same types, so passing them the wrong way round still compiles.
	 */
	public void setData0(int satIdx, long FNavToc, double FNavAf0, double FNavAf1, double FNavAf2, long INavToc, double INavAf0, double INavAf1, double INavAf2) {
		this.satIdx = satIdx;
		this.FNavToc = FNavToc;
		this.FNavAf0 = FNavAf0;
		this.FNavAf1 = FNavAf1;
		this.FNavAf2 = FNavAf2;
		this.INavToc = INavToc;
		this.INavAf0 = INavAf0;
		this.INavAf1 = INavAf1;
		this.INavAf2 = INavAf2;
	}

	/**
	 * IODnav is the only issue number this item keeps; there is no separate clock issue value as
	 * on the BeiDou item.
	 */
	public void setData1(int IODnav, double c_rs, double delta_n, double m0) {
		this.IODnav = IODnav;
		this.c_rs = c_rs;
		this.delta_n = delta_n;
		this.m0 = m0;
	}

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
	 * Unlike the BeiDou setData5, this takes no issue number, only i_dot and ttr.
	 */
	public void setData5(double i_dot, long ttr) {
		this.i_dot = i_dot;
		this.ttr = ttr;
	}

	/**
	 * Arguments run flag then health for E1B, then E5a, then E5b, and end with the two group
	 * delays. Mixing up a boolean and a char fails to compile, but swapping two health chars or
	 * the two delays does not.
	 */
	public void setData6(double SISA, boolean E1BDVS, char E1BHealth, boolean E5aDVS, char E5aHealth, boolean E5bDVS,
	                     char E5bHealth, double E1E5aBGD, double E1E5bBGD) {
		this.SISA = SISA;
		this.E1BDVS = E1BDVS;
		this.E1BHealth = E1BHealth;
		this.E5aDVS = E5aDVS;
		this.E5aHealth = E5aHealth;
		this.E5bDVS = E5bDVS;
		this.E5bHealth = E5bHealth;
		this.E1E5aBGD = E1E5aBGD;
		this.E1E5bBGD = E1E5bBGD;
	}
}
