/*
 * Holds the satellites observed at one gpstime in insertion order, indexed from zero by
 * satellite().
 */
package gnss.data.impl;

import gnss.data.IRawData;
import gnss.data.IRawSatData;

import java.io.Serializable;
import java.util.ArrayList;

public class SimpleRawData implements IRawData, Serializable {

    private ArrayList<IRawSatData> satellites = new ArrayList<>();
    private final long gpstime;

    public SimpleRawData(long gpstime) {
        this.gpstime = gpstime;
    }


    /**
     * Satellites that are already SimpleRawSatData are shared by reference, while any other kind
     * is copied into a new SimpleRawSatData.
     */
    public SimpleRawData(IRawData other) {
        gpstime = other.gpsTime();
        for (int i = 0; i < other.numSatellites(); i++) {
            IRawSatData sat = other.satellite(i);
            if (!(sat instanceof SimpleRawSatData)) {
                sat = new SimpleRawSatData(sat);
            }
            satellites.add(sat);
        }
    }

    public SimpleRawData add(IRawSatData satData) {
        satellites.add(satData);
        return this;
    }


    @Override
    public int numSatellites() {
        return satellites.size();
    }

    @Override
    public long gpsTime() {
        return gpstime;
    }

    /**
     * An index outside 0 to numSatellites()-1 throws IndexOutOfBoundsException from ArrayList.get.
     */
    @Override
    public IRawSatData satellite(int idx) {
        return satellites.get(idx);
    }

    /**
     * Appends every satellite of data as it is, without wrapping or checking for duplicates, and
     * keeps this object's own gpstime.
     */
    public void add(IRawData data) {
        for (int i = 0; i < data.numSatellites(); i++) {
            add(data.satellite(i));
        }
    }
}
