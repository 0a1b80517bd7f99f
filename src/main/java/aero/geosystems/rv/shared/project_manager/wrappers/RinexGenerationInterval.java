/*
 * Offers fixed interval choices of 1, 5, 10, 15 and 30, stored as ints.
 */
package aero.geosystems.rv.shared.project_manager.wrappers;

public enum RinexGenerationInterval {
    RINEX_GENERATION_INTERVAL_1(1),
    RINEX_GENERATION_INTERVAL_5(5),
    RINEX_GENERATION_INTERVAL_10(10),
    /**
     * The default choice carries the value 15.
     */
    RINEX_GENERATION_INTERVAL_DEFAULT(15),
    RINEX_GENERATION_INTERVAL_30(30);

    public final int interval;

    RinexGenerationInterval(int interval) {
        this.interval = interval;
    }
}
