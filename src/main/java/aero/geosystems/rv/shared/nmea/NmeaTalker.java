/*
 * Maps satellite-system choices to the two-letter NMEA talker prefixes.
 */
package aero.geosystems.rv.shared.nmea;

public enum NmeaTalker {
    GPS_ONLY("GP"),
    GLONASS_ONLY("GL"),
    GPS_GLONASS("GN");
    public final String value;

    NmeaTalker(String value) {
        this.value = value;
    }
}
