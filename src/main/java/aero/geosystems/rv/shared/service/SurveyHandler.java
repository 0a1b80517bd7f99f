package aero.geosystems.rv.shared.service;

import java.util.EnumSet;

/**
 * Handles events from {@link AbstractSurveyService}
 */
public interface SurveyHandler {

    /**
     * Service paramateres updated
     *
     * @param id      Service
     * @param updated parameters updated
     */
    void onParamUpdated(AbstractSurveyService id, EnumSet<SurveyParam> updated);

    
    /**
     * Nonfatal error had occured in service<br>
     * Service could continue running with degraded quality
     *
     * @param ex Error occured
     */
    void onServiceNonfatalException(SurveyException ex);

    
    /**
     * Fatal error had occured in service (commultation lost, hardware failure, service operational error, etc...)<br>
     * Service is gone
     *
     * @param ex Error occured
     */
    void onServiceFatalException(SurveyException ex);

    /**
     * Logging information recieved from service
     *
     * @param level    log level
     * @param messages log message parts
     */
    void onServiceLog(int level, Object... messages);

    /**
     * Raw observations recevied
     *
     * @param data        raw data
     * @param timestampMs Estimated timestamp of data packet
     */
    void onServiceRawObservations(byte[] data, long timestampMs);

    /**
     * Ephemeris records received
     *
     * @param data raw data
     */
    void onServiceRawEphemeris(byte[] data, int i);
    
}
