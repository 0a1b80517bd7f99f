/*
 * Collects QZSS ephemeris items keyed by prn under one reference time fixed at construction;
 * getQzss returns null for a prn that was never added.
 */
package gnss.data.impl;

import gnss.data.IQzssEphemeris;
import gnss.data.IQzssEphemerisItem;

import java.io.Serializable;
import java.util.HashMap;

public class SimpleQzssEphemeris implements IQzssEphemeris, Serializable {
    private final HashMap<Integer, IQzssEphemerisItem> hashMap = new HashMap<>();
    private final long reftimeQzss;
    public SimpleQzssEphemeris(long reftimeQzss) {
        this.reftimeQzss = reftimeQzss;
    }


    @Override
    public IQzssEphemerisItem getQzss(int prn) {
        return hashMap.get(prn);
    }

    /**
     * A second item with the same prn replaces the first.
     */
    public void add(IQzssEphemerisItem ephemerisItem) {
        hashMap.put(ephemerisItem.prn(), ephemerisItem);
    }

    @Override
    public long reftimeQzss() {
        return reftimeQzss;
    }
}
