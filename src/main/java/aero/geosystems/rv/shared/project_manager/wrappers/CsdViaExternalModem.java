/*
 * Settings for a correction connection made as a CSD call through an external modem: phone number,
 * PIN, port, port speed and correction type. All are plain strings set only by the constructor,
 * with no setters.
 */
package aero.geosystems.rv.shared.project_manager.wrappers;

public class CsdViaExternalModem extends AbstractCorrectionConnection {

    private String _phoneNumber;
    private String _pinCode;
    private String _port;
    /**
     * The speed is a String here, not a ComCorrectionConnection.Speed, so nothing limits it to the
     * listed baud rates.
     */
    private String _portSpeed;
    private String _corrType;

    public CsdViaExternalModem(String phoneNumber, String pinCode, String port, String portSpeed, String corrType) {
        _phoneNumber = phoneNumber;
        _pinCode = pinCode;
        _port = port;
        _portSpeed = portSpeed;
        _corrType = corrType;
    }

    public String getPhoneNumber() {
        return _phoneNumber;
    }

    public String getPinCode() {
        return _pinCode;
    }

    public String getPort() {
        return _port;
    }

    public String getPortSpeed() {
        return _portSpeed;
    }

    public String getCorrType() {
        return _corrType;
    }

    @Override
    public String toString() {
        // A null field prints as null inside the quotes, e.g. _port='null'.
        return "CsdViaExternalModem{" +
                "_phoneNumber='" + _phoneNumber + '\'' +
                ", _pinCode='" + _pinCode + '\'' +
                ", _port='" + _port + '\'' +
                ", _portSpeed='" + _portSpeed + '\'' +
                ", _corrType='" + _corrType + '\'' +
                '}';
    }
}
