package gnss.data.impl;

import gnss.SatSystem;
import gnss.data.IGloEphemeris;
import gnss.data.IGloEphemerisItem;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Keyed by GLONASS slot (the index of the item's id), as the callers look items up; adding a
 * duplicate slot replaces the earlier item.
 */
public class SimpleGloEphemeris implements IGloEphemeris, Serializable {
	private final HashMap<Integer, IGloEphemerisItem> hashMap = new HashMap<>();
	private final long reftimeGlonass;

	public SimpleGloEphemeris(long reftimeGlonass) {
		this.reftimeGlonass = reftimeGlonass;
	}

	@Override
	public IGloEphemerisItem getGlo(int id) {
		return hashMap.get(id);
	}

	public void add(IGloEphemerisItem ephemerisItem) {
		hashMap.put(SatSystem.GLONASS.idToIndex(ephemerisItem.id()), ephemerisItem);
	}

	@Override
	public long reftimeGlonass() {
		return reftimeGlonass;
	}
}
