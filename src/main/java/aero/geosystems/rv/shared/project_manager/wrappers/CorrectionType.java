/*
 * Names two correction message formats, RTCM2 and RTCM3.
 */
package aero.geosystems.rv.shared.project_manager.wrappers;

public enum CorrectionType {
    RTCM2, RTCM3
}
