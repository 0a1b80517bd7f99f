/*
 * Describes a correction source reached over a serial port: a port name plus one of five fixed
 * baud rates.
 */
package aero.geosystems.rv.shared.project_manager.wrappers;

public class ComCorrectionConnection extends AbstractCorrectionConnection {

    private Speed mSpeed;

    private String mPort;

    public ComCorrectionConnection(Speed speed, String port) {
        this.mSpeed = speed;
        this.mPort = port;
    }

    public Speed getSpeed() {
        return mSpeed;
    }

    public void setSpeed(Speed speed) {
        this.mSpeed = speed;
    }

    public String getPort() {
        return mPort;
    }

    public void setPort(String port) {
        this.mPort = port;
    }

    @Override
    public String toString() {
        // mSpeed must be non-null here, or toString throws NullPointerException. The constant's
        // name is printed, not its rate, e.g. "[ COM1 SPEED_9600 ]".
        return "[ " +
                mPort + " " +
                mSpeed.toString() +
                " ]";
    }

    public enum Speed {
        SPEED_9600(9600),
        SPEED_19200(19200),
        SPEED_38400(38400),
        SPEED_57600(57600),
        SPEED_115200(115200);

        /**
         * The numeric rate, e.g. 115200 for SPEED_115200.
         */
        public final long baud;

        Speed(long baudRate) {
            this.baud = baudRate;
        }
    }
}
