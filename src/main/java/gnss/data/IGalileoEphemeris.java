/*
 * Looks up a Galileo ephemeris item by satellite id, with a reference time.
 */
package gnss.data;

public interface IGalileoEphemeris {
    public IGalileoEphemerisItem getGalileo (int satId);
    public long reftimeGalileo ();
}
