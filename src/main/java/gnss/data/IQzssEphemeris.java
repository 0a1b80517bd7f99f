/*
 * Looks up a QZSS ephemeris item by prn, with a reference time.
 */
package gnss.data;

public interface IQzssEphemeris {
    public IQzssEphemerisItem getQzss (int prn);
    public long reftimeQzss ();
}
