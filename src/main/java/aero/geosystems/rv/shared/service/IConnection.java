/*
 * Abstract byte-stream link to a device, bound to the survey service that owns it. Subclasses
 * provide connect, disconnect, the state check, available, read and the ranged write. The
 * whole-array and String write overloads both end in the ranged write, and strings are encoded
 * with the shared UTF-8 charset.
 */
package aero.geosystems.rv.shared.service;

import java.nio.charset.Charset;

public abstract class IConnection {
    protected AbstractSurveyService service;
    protected IConnection(AbstractSurveyService service) {
        this.service = service;
    }

    public static final String LOGTAG = "survey";
    public static Charset CHARSET = Charset.forName("UTF-8");

    public abstract void connect() throws SurveyException;

    public abstract void disconnect();

    public abstract boolean isConnected();
    /**
     * ReceiverModel.configure treats a negative result as the end of the stream.
     */
    public abstract int available();

    public abstract int read(byte[] buffer, int offset, int count) throws SurveyException;

    public abstract void write(byte[] buffer, int offset, int count) throws SurveyException;

    public final void write(byte[] buffer) throws SurveyException {
        write(buffer, 0, buffer.length);
    }

    public void write(String data) throws SurveyException {
        // Encodes with CHARSET, so the bytes sent for a string depend on that static field.
        byte[] buffer = data.getBytes(CHARSET);
        write(buffer, 0, buffer.length);
    }
}
