/*
 * Lists the kinds of position solution a survey can report.
 */
package aero.geosystems.rv.shared.service;

public enum SolutionType {
    USER_INPUT,
    NONE,
    SINGLE,
    DIFFERENTIAL,
    FLOATING,
    FIXED
}
