/*
 * Maps fix quality levels to the numeric codes that NmeaGga writes into its quality field.
 */
package aero.geosystems.rv.shared.nmea;

public enum GpsQuality {
    NONE(0),
    GPSFIX(1),
    DGPS(2),
    RTKFIXED(4),
    RTKFLOAT(5),
    DEADRECKON(6),
    MANUAL(7),
    SIMULATOR(8),
    WAAS(9);
    public final int value;

    GpsQuality(int value) {
        this.value = value;
    }
}
