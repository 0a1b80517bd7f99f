/*
 * Holds BeiDou ephemeris items in a HashMap keyed by PRN, with a reference time fixed at
 * construction; getBds returns null for a PRN never added.
 */
package gnss.data.impl;

import gnss.data.IBdsEphemeris;
import gnss.data.IBdsEphemerisItem;

import java.io.Serializable;
import java.util.HashMap;

public class SimpleBdsEphemeris implements IBdsEphemeris, Serializable {
	private final HashMap<Integer, IBdsEphemerisItem> hashMap = new HashMap<>();
	private final long reftimeBds;

	public SimpleBdsEphemeris(long reftimeBds) {
		this.reftimeBds = reftimeBds;
	}

	@Override
	public IBdsEphemerisItem getBds(int idx) {
		return hashMap.get(idx);
	}

	/**
	 * A later item with the same PRN replaces the earlier one, and a null item throws
	 * NullPointerException on prn().
	 */
	public void add(IBdsEphemerisItem ephemerisItem) {
		hashMap.put(ephemerisItem.prn(), ephemerisItem);
	}

	@Override
	public long reftimeBds() {
		return reftimeBds;
	}
}
