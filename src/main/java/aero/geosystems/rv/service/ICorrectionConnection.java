/*
 * An IConnection bound to a survey service that adds one abstract query, shouldSendNmea, for
 * subclasses to answer.
 */
package aero.geosystems.rv.service;

import aero.geosystems.rv.shared.service.AbstractSurveyService;
import aero.geosystems.rv.shared.service.IConnection;

public abstract class ICorrectionConnection extends IConnection {

    protected ICorrectionConnection(AbstractSurveyService service) {
        super(service);
    }

    public abstract boolean shouldSendNmea();

}
