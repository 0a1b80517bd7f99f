/*
 * Mutable, serializable holder for six GLONASS clock and time values. They are filled by two
 * setters or copied from another IGloClock and read back through one getter each.
 */
package gnss.data.impl;

import gnss.data.IGloClock;
import gnss.data.IModifiableGloClock;

import java.io.Serializable;

public class SimpleGloClock implements IModifiableGloClock, Serializable {
	private double b1;
	private double b2;
	private int n4;
	private int na;
	private double tau_c;
	private double tau_gps;

	public void setData0(int n4, int na) {
		this.n4 = n4;
		this.na = na;
	}

	public void setData1(double tau_gps, double tau_c, double b1, double b2) {
		this.tau_gps = tau_gps;
		this.tau_c = tau_c;
		this.b1 = b1;
		this.b2 = b2;
	}

	/**
	 * Overwrites all six fields through both setters. src must be non-null, since its getters are
	 * called directly.
	 */
	@Override
	public void copyFrom(IGloClock src) {
		setData0(src.n4(), src.na());
		setData1(src.tau_gps(), src.tau_c(), src.b1(), src.b2());
	}

	@Override
	public int n4() {
		return n4;
	}

	@Override
	public int na() {
		return na;
	}

	@Override
	public double tau_gps() {
		return tau_gps;
	}

	@Override
	public double tau_c() {
		return tau_c;
	}

	@Override
	public double b1() {
		return b1;
	}

	@Override
	public double b2() {
		return b2;
	}
}
