/*
 * Static linear scans over the satellites of one raw data set. Each scan stops at the first
 * satellite that matches and returns false when there are no satellites.
 */
package gnss.data;

import gnss.SatSystem;

/**
 * Utilities to work with raw GNSS data
 */
public class RawDataUtils {
    private RawDataUtils () { }
    
    public static boolean hasGnss (IRawData rawData, SatSystem gnss) {
        for (int i = 0; i < rawData.numSatellites(); i++)
            if (SatSystem.byId(rawData.satellite(i).id()) == gnss)
                return true;
        return false;
    }
    
    /**
     * Each scanned satellite's bands() must exceed band, because the index is passed on without a
     * check.
     */
    public static boolean hasL (IRawData rawData, int band) {
        for (int i = 0; i < rawData.numSatellites(); i++)
            if (rawData.satellite(i).pseudorange(band) != null)
                return true;
        return false;
    }
}
