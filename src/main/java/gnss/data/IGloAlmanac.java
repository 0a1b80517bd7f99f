/*
 * Looks up GLONASS almanac items by satellite id, with the almanac's year and day.
 */
package gnss.data;

public interface IGloAlmanac {
    public IGloAlmanacItem getGlo (int satId);
    public int year ();
    public int day ();
}
