/*
 * Holds GPS ephemeris items in a HashMap keyed by PRN, with a reference time fixed at
 * construction; getGps returns null for a PRN never added.
 */
package gnss.data.impl;

import gnss.data.IGpsEphemeris;
import gnss.data.IGpsEphemerisItem;

import java.io.Serializable;
import java.util.HashMap;

public class SimpleGpsEphemeris implements IGpsEphemeris, Serializable {
	private final HashMap<Integer, IGpsEphemerisItem> hashMap = new HashMap<>();
	private final long reftimeGps;

	public SimpleGpsEphemeris(long reftimeGps) {
		this.reftimeGps = reftimeGps;
	}

	@Override
	public IGpsEphemerisItem getGps(int prn) {
		return hashMap.get(prn);
	}

	/**
	 * A later item with the same PRN replaces the earlier one, and a null item throws
	 * NullPointerException.
	 */
	public void add(IGpsEphemerisItem ephemerisItem) {
		hashMap.put(ephemerisItem.prn(), ephemerisItem);
	}

	@Override
	public long reftimeGps() {
		return reftimeGps;
	}
}
