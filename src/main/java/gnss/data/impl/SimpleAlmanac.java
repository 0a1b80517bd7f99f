/*
 * Collects GPS almanac items in a HashMap keyed by PRN, alongside a GPS time fixed at
 * construction.
 */
package gnss.data.impl;

import gnss.data.IGpsAlmanac;
import gnss.data.IGpsAlmanacItem;

import java.io.Serializable;
import java.util.HashMap;

public class SimpleAlmanac implements IGpsAlmanac, Serializable {
	private HashMap<Integer, IGpsAlmanacItem> data = new HashMap<>();
	private final long gpstime;

	public SimpleAlmanac(long gpstime) {
		this.gpstime = gpstime;
	}

	/**
	 * A later item with an existing PRN replaces the earlier one. Returning this lets calls chain.
	 */
	public SimpleAlmanac add(IGpsAlmanacItem item) {
		data.put(item.prn(), item);
		return this;
	}

	@Override
	public IGpsAlmanacItem getGps(int prn) {
		throw new UnsupportedOperationException("SimpleAlmanac.getGps");
	}

	@Override
	public long gpstime() {
		throw new UnsupportedOperationException("SimpleAlmanac.gpstime");
	}
}
