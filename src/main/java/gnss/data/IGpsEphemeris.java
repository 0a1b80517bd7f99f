/*
 * Looks up a GPS ephemeris item by satellite number, with a reference time.
 */
package gnss.data;

public interface IGpsEphemeris {
    IGpsEphemerisItem getGps (int sv);
    long reftimeGps ();
}
