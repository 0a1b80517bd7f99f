/*
 * Looks up GPS almanac items by satellite id, with the almanac's GPS time.
 */
package gnss.data;

public interface IGpsAlmanac {
    public IGpsAlmanacItem getGps (int satId);
    long gpstime ();
}
