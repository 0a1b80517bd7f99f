/*
 * Offers fixed recording interval choices of 1, 5, 10, 15 and 30, stored as ints.
 */
package aero.geosystems.rv.shared.project_manager.wrappers;

public enum StaticRecordInterval {
    /**
     * Here the default is 1, unlike the RINEX default of 15.
     */
    STATIC_RECORD_INTERVAL_DEFAULT(1),
    STATIC_RECORD_INTERVAL_5(5),
    STATIC_RECORD_INTERVAL_10(10),
    STATIC_RECORD_INTERVAL_15(15),
    STATIC_RECORD_INTERVAL_30(30);

    public final int interval;

    StaticRecordInterval(int interval) {
        this.interval = interval;
    }
}
