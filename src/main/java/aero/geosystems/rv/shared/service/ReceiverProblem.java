package aero.geosystems.rv.shared.service;

/**
 * updReceiverProblems replaces the service's whole set of these at once.
 */
public enum ReceiverProblem {
    /**
     * Разрыв цепи питания антенны
     */
    ANTENNA_OPEN,
    /**
     * Короткое замыкание в цепи питания антенны
     */
    ANTENNA_SHORTED,

    /**
     * Предупреждение о температуре ресивера
     */
    TEMPERATURE_WARNING,

    /**
     * Предупреждение о питании ресивера
     */
    POWER_SUPPLY_WARNING
}
