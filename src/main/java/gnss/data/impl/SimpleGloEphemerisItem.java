/*
 * Mutable, serializable holder for one GLONASS satellite's state: time, id, frequency, position,
 * velocity and acceleration vectors, clock terms, and tk, age and health. Vectors are copied both
 * on the way in and on the way out, so neither a caller's array nor a returned array shares
 * storage with this object.
 */
package gnss.data.impl;

import gnss.data.IGloEphemerisItem;
import gnss.data.IModifiableGloEphemerisItem;

import java.io.Serializable;
import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

public class SimpleGloEphemerisItem implements IModifiableGloEphemerisItem, Serializable {
	private long _gpstime;
	private int _id;
	private int _frequency;

	private double[] _posXYZ;
	private double[] _velXYZ;
	private double[] _accXYZ;

	private double _tau_n;
	private double _delta_tau_n;
	private double _gamma_n;

	private long _tk;
	private int _age;

	private int _health;

	public SimpleGloEphemerisItem() {

	}

	/**
	 * src must be non-null, since copyFrom reads its getters directly.
	 */
	public SimpleGloEphemerisItem(IGloEphemerisItem src) {
		copyFrom(src);
	}

	public void setData0(long gpstime, int id, int frequency) {
		_gpstime = gpstime;
		_id = id;
		_frequency = frequency;
	}

	/**
	 * Each vector is cut or zero-padded to exactly three elements: {1,2} becomes {1,2,0}, and a
	 * four-element array loses its last value. A null array throws NullPointerException.
	 */
	public void setData1(double[] posXYZ, double[] velXYZ, double[] accXYZ) {
		_posXYZ = Arrays.copyOf(posXYZ, 3);
		_velXYZ = Arrays.copyOf(velXYZ, 3);
		_accXYZ = Arrays.copyOf(accXYZ, 3);
	}

	public void setData2(double tau_n, double delta_tau_n, double gamma_n) {
		_tau_n = tau_n;
		_delta_tau_n = delta_tau_n;
		_gamma_n = gamma_n;
	}

	public void setData3(long tk, int age, int health) {
		_tk = tk;
		_age = age;
		_health = health;
	}

	@Override
	public long gpstime() {
		return _gpstime;
	}

	@Override
	public int id() {
		return _id;
	}

	@Override
	public int frequency() {
		return _frequency;
	}

	/**
	 * setData1 or copyFrom must run first; until then the field is null and Arrays.copyOf throws
	 * NullPointerException.
	 */
	@NotNull
	@Override
	public double[] posXYZ() {
		return Arrays.copyOf(_posXYZ, 3);
	}

	@NotNull
	@Override
	public double[] velXYZ() {
		return Arrays.copyOf(_velXYZ, 3);
	}

	@NotNull
	@Override
	public double[] accXYZ() {
		return Arrays.copyOf(_accXYZ, 3);
	}

	@Override
	public double tau_n() {
		return _tau_n;
	}

	@Override
	public double delta_tau_n() {
		return _delta_tau_n;
	}

	@Override
	public double gamma_n() {
		return _gamma_n;
	}

	@Override
	public long tk() {
		return _tk;
	}

	@Override
	public int age() {
		return _age;
	}

	@Override
	public int health() {
		return _health;
	}

	/**
	 * Overwrites every field. The vectors go through setData1, so they are copied here again
	 * whatever the source's getters return.
	 */
	@Override
	public void copyFrom(IGloEphemerisItem source) {
		setData0(source.gpstime(), source.id(), source.frequency());
		setData1(source.posXYZ(), source.velXYZ(), source.accXYZ());
		setData2(source.tau_n(), source.delta_tau_n(), source.gamma_n());
		setData3(source.tk(), source.age(), source.health());
	}
}
