package aero.geosystems.rv.shared.service;

/**
 * The trailing comments name the payload sent with each update. Members without one list no
 * payload. onParamUpdated can report several members at once in one EnumSet.
 */
public enum SurveyParam {
    POSITION,                    // data: Position position
    POSITION_RMS,                // data: Double horizontal_rms_error, Double vertical_rms_error
    SOLUTION_TYPE,            		    // data: SolutionType type
    LATENCY,						    // data: Long latencyms
    PDOP,                        // data: Double pdop
    HDOP,                        // data: Double hdop
    GDOP,                        // data: Double gdop
    RECEIVER_STATUS,
    CONNECTION_STATUS,
    SATTELITES,                  // data: Integer visa GLONASS, Integer visb GLONASS, Integer visa GPS, Integer visb GPS
    GPSTIME,                     // data: Long time since 1980 January 6th in ms, Double GPS week number with fractional part
    UNDULATION,                  // data: Double N
    SATELLITES_USED,			 // data: Collection<Integer> PRN
    STATION_ID,
    CORRECTIONS_TRAFFIC,
    REFERENCE_STATION_POSITION,  //	data: Position position
    BASELINE_XYZ,				 //	data: Baseline xyz
    RECEIVER_PROBLEMS
}
