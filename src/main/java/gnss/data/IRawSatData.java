package gnss.data;

import gnss.RawSignal;

/**
 * Interface to GNSS data for a single satellite.
 * 
 */
public interface IRawSatData {
    /**
     * RawDataUtils passes this id to SatSystem.byId to find the satellite's system. Every per-band
     * getter below returns a boxed value that is null when absent, so callers must check before
     * unboxing.
     */
    public int id (); // Satellite id
    
    /**
     * Number of bands for which data is present.
     * Thereafter all data methods taking the band parameter can be called with
     * 0 &le; band &lt; bands().
     * @return Number of bands.
     */
    public int bands ();
    
    /**
     * Get C/N0 value in dB*Hz for a particular signal band.
     * @param band The zero-based signal band to get the value for
     * @return C/N0, or null if not present.
     */
    public Double cno (int band);
    
    /**
     * Get signal value information.
     * @param band The zero-based signal band to get the value for
     * @return Signal, or null if not present.
     */
    public RawSignal signal (int band);
    
    /**
     * Get pseudorange for a leg.
     * @return Pseudorange in meters, or null if not present.
     */
    public Double pseudorange (int band);

    /**
     * Get accumulated carrier phase.
     * @param band The zero-based signal band to get the value for
     * @return Phase, or null if not present.
     */
    public Double phase (int band);
    
    /**
     * Get current time since signal lock.
     * @param band The zero-based signal band to get the value for
     * @return Lock on time in seconds, or null if not present.
     */
    public Double locktime (int band);
    
    /**
     * Get current doppler shift.
     * @param band The zero-based signal band to get the value for
     * @return Doppler in Hz, or null if not present.
     */
    public Double doppler (int band);
}
