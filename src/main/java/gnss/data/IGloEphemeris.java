/*
 * Looks up a GLONASS ephemeris item by satellite id, with a reference time.
 */
package gnss.data;

public interface IGloEphemeris {
    IGloEphemerisItem getGlo (int satId);
    long reftimeGlonass ();
}
