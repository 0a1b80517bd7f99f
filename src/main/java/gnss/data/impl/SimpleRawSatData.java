package gnss.data.impl;

import gnss.RawSignal;
import gnss.data.IRawSatData;

import java.io.Serializable;
import java.util.Arrays;

public class SimpleRawSatData implements IRawSatData, Serializable {

    private static final int I_PSR = 0;
    private static final int I_PH = 1;
    private static final int I_DOPP = 2;
    private static final int I_CNO = 3;
    private static final int I_LOCK = 4;
    private static final int N_PARAMS = 5;
    private int id;
    private int bands;
    /**
     * Flat layout with N_PARAMS values per band. Band slot i holds its values starting at
     * i*N_PARAMS, so slot 2 uses indices 10 to 14. Null means the value is not available, and new
     * arrays start as all null.
     */
    private Double[] vals;
    private RawSignal[] signals;

    public SimpleRawSatData(int id, int bands) {
        this.id = id;
        this.bands = bands;
        vals = new Double[bands * N_PARAMS];
        signals = new RawSignal[bands];
    }

    /**
     * Copies only the bands whose signal is non-null. They are packed into consecutive slots
     * starting at 0, in RawSignal.bands() order.
     */
    public SimpleRawSatData(IRawSatData data) {
        this(data.id(), data.bands());

        //fill all the bands
        int bi = 0;
        for (int band : RawSignal.bands()) {
            if (data.signal(band) != null) {
                setBand(bi++, data.signal(band), data.pseudorange(band), data.phase(band), data.doppler(band), data.cno(band), data.locktime(band));
            }
        }


    }

    /**
     * band_idx is 0-based, unlike the 1-based getters. A value stored with setBand(2, ...) is read
     * back with pseudorange(3).
     */
    public void setBand(int band_idx, RawSignal signal, Double pseudorange, Double phase, Double doppler, Double cno, Double locktime) {
        signals[band_idx] = signal;
        int offset = band_idx * N_PARAMS;
        vals[offset + I_PSR] = pseudorange;
        vals[offset + I_PH] = phase;
        vals[offset + I_DOPP] = doppler;
        vals[offset + I_CNO] = cno;
        vals[offset + I_LOCK] = locktime;
    }

    //call this method to append another band's information after the existing bands
    public void addBand(RawSignal signal, Double pseudorange, Double phase, Double doppler, Double cno, Double locktime) {
        // Arrays.copyOf keeps the existing entries and pads the new band's slots with null until
        // setBand fills them. Both arrays are reallocated on every call.
        bands++;
        signals = Arrays.copyOf(signals, bands);
        vals = Arrays.copyOf(vals, bands * N_PARAMS);
        setBand(bands - 1, signal, pseudorange, phase, doppler, cno, locktime);
    }


    /**
     * Returns the id of the satellite
     */
    @Override
    public int id() {
        return id;
    }

    /**
     * Returns the number of stored frequency bands
     */
    @Override
    public int bands() {
        return bands;
    }

    /**
     * Get pseudorange for band idx (1-based) or null if not available
     */
    @Override
    public Double pseudorange(int bandIdx) {
        return getVal(bandIdx, I_PSR);
    }

    /**
     * Get carrier phase for band idx (1-based) or null if not available
     */
    @Override
    public Double phase(int bandIdx) {
        return getVal(bandIdx, I_PH);
    }

    /**
     * Get doppler for band idx (1-based) or null if not available
     */
    @Override
    public Double doppler(int bandIdx) {
        return getVal(bandIdx, I_DOPP);
    }

    private Double getVal(int bandIdx, int off) {
        // Converts the 1-based bandIdx to a slot, so bandIdx 3 reads from index 10 plus the
        // parameter offset. A bandIdx above bands returns null.
        return bandIdx <= bands ? vals[(bandIdx-1) * N_PARAMS + off] : null;
    }

    /**
     * Get carrier to noise density ratio for band idx (1-based) or null if not available
     */
    @Override
    public Double cno(int bandIdx) {
        return getVal(bandIdx, I_CNO);
    }

    /**
     * Get locktime for band idx (1-based) or null if not available
     */
    @Override
    public Double locktime(int bandIdx) {
        return getVal(bandIdx, I_LOCK);
    }

    /**
     * Get the signal information for band idx (1-based)
     */
    @Override
    public RawSignal signal(int bandIdx) {
        return bandIdx <= bands ? signals[bandIdx-1] : null;
    }
}
