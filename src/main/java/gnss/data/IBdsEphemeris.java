package gnss.data;

/**
 * BDS ephemeris data.
 */
public interface IBdsEphemeris {
    /**
     * Combined with the other systems' lookups in IAllGnssEphemeris.
     */
    public IBdsEphemerisItem getBds (int satId);
    public long reftimeBds ();
}
