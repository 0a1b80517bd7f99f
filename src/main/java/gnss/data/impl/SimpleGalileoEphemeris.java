/*
 * Holds Galileo ephemeris items in a HashMap keyed by each item's satIdx, with a reference time
 * fixed at construction; getGalileo returns null for an index never added.
 */
package gnss.data.impl;

import gnss.data.IGalileoEphemeris;
import gnss.data.IGalileoEphemerisItem;

import java.io.Serializable;
import java.util.HashMap;

public class SimpleGalileoEphemeris implements IGalileoEphemeris, Serializable {
	private final HashMap<Integer, IGalileoEphemerisItem> hashMap = new HashMap<>();
	private final long reftimeGalileo;

	public SimpleGalileoEphemeris(long reftimeGalileo) {
		this.reftimeGalileo = reftimeGalileo;
	}

	@Override
	public IGalileoEphemerisItem getGalileo(int idx) {
		return hashMap.get(idx);
	}

	/**
	 * A later item with the same satIdx replaces the earlier one, and a null item throws
	 * NullPointerException.
	 */
	public void add(IGalileoEphemerisItem ephemerisItem) {
		hashMap.put(ephemerisItem.satIdx(), ephemerisItem);
	}

	@Override
	public long reftimeGalileo() {
		return reftimeGalileo;
	}
}
