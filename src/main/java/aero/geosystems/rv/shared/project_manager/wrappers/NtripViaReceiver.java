/*
 * Carries the NTRIP caster settings for a correction stream taken by the receiver itself, plus the
 * receiver's GPRS dial-up settings: phone, user name, password, APN and extras. Every field is set
 * once by the single constructor and read only through getters, so changing a value means building
 * a new instance. toString lays out every field, one per line.
 */
package aero.geosystems.rv.shared.project_manager.wrappers;

public class NtripViaReceiver extends AbstractCorrectionConnection {

    private String casterAddress;
    private int casterPort;
    private String userName;
    private String userPassword;
    private String mountpoint;
    private String mountpointIdentifier;
    private String mountpointFormat;
    private boolean sendNmea;
    /**
     * The GPRS group starts here. The constructor takes these five after sendNmea, in this order.
     * All five are Strings, so the compiler will not catch swapped arguments.
     */
    private String gprsPhone;
    private String gprsName;
    private String gprsPassword;
    private String gprsApn;
    private String gprsExtras;

    public NtripViaReceiver(String casterAddress, int casterPort, String userName, String userPassword, String mountpoint,
                            String mountpointIdentifier, String mountpointFormat, boolean sendNmea, String gprsPhone, String gprsName,
                            String gprsPassword, String gprsApn, String gprsExtras) {
        this.casterAddress = casterAddress;
        this.casterPort = casterPort;
        this.userName = userName;
        this.userPassword = userPassword;
        this.mountpoint = mountpoint;
        this.mountpointIdentifier = mountpointIdentifier;
        this.mountpointFormat = mountpointFormat;
        this.sendNmea = sendNmea;
        this.gprsPhone = gprsPhone;
        this.gprsName = gprsName;
        this.gprsPassword = gprsPassword;
        this.gprsApn = gprsApn;
        this.gprsExtras = gprsExtras;
    }

    public String getCasterAddress() {
        return casterAddress;
    }

    public int getCasterPort() {
        return casterPort;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public String getMountpoint() {
        return mountpoint;
    }

    public String getMountpointIdentifier() {
        return mountpointIdentifier;
    }

    public String getMountpointFormat() {
        return mountpointFormat;
    }

    public boolean isSendNmea() {
        return sendNmea;
    }

    public String getGprsPhone() {
        return gprsPhone;
    }

    public String getGprsName() {
        return gprsName;
    }

    public String getGprsPassword() {
        return gprsPassword;
    }

    public String getGprsApn() {
        return gprsApn;
    }

    public String getGprsExtras() {
        return gprsExtras;
    }

    @Override
    public String toString() {
        // The expression starts from a String, so each '\n' char is appended as text and is not
        // added as a number. The doubled newline after sendNmea leaves an empty line between the
        // caster group and the GPRS group. Unlike NtripViaController, the output includes the
        // mountpoint identifier and format, and it has no trailing newline.
        return casterAddress + '\n' +
                casterPort + '\n' +
                userName + '\n' +
                userPassword + '\n' +
                mountpoint + '\n' +
                mountpointIdentifier + '\n' +
                mountpointFormat + '\n' +
                sendNmea + '\n' +
                '\n' +
                gprsPhone + '\n' +
                gprsName + '\n' +
                gprsPassword + '\n' +
                gprsApn + '\n' +
                gprsExtras;
    }
}
