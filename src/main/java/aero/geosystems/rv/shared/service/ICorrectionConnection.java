/*
 * Connection that carries corrections; subclasses decide whether NMEA should be sent over it.
 */
package aero.geosystems.rv.shared.service;

public abstract class ICorrectionConnection extends IConnection {
    protected ICorrectionConnection(AbstractSurveyService service) {
        super(service);
    }
    public abstract boolean shouldSendNmea();
}
