package gnss.data;

/**
 * Interface to raw data from the GNSS chip.
 * 
 */
public interface IRawData {
    public long gpsTime ();
    public int numSatellites ();
    /**
     * idx ranges from 0 to numSatellites() minus one, as RawDataUtils iterates.
     */
    public IRawSatData satellite (int idx);
}
