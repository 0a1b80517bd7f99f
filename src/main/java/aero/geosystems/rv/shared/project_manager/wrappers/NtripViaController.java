/*
 * Carries the NTRIP caster settings for a correction stream taken by the controller: caster host
 * and port, login, the mountpoint with its identifier and format, and whether NMEA is sent to the
 * caster. Every field has a getter and a setter, so an instance can be edited after it is built.
 * The seven-argument constructor fixes sendNmea to false, and the eight-argument one takes it as
 * an argument.
 */
package aero.geosystems.rv.shared.project_manager.wrappers;

public class NtripViaController extends AbstractCorrectionConnection {

    private String casterAddress;
    /**
     * This is an int with no range check, so any value, including 0 or a negative one, is stored
     * as given.
     */
    private int casterPort;
    private String userName;
    private String userPassword;
    private String mountpoint;
    private String mountpointIdentifier;
    private String mountpointFormat;
    /**
     * It stays false unless the eight-argument constructor or setSendNmea sets it.
     */
    private boolean sendNmea;

    public NtripViaController(String casterAddress, int casterPort, String userName, String userPassword,
                              String mountpoint, String mountpointIdentifier, String mountpointFormat) {
        this.casterAddress = casterAddress;
        this.casterPort = casterPort;
        this.userName = userName;
        this.userPassword = userPassword;
        this.mountpoint = mountpoint;
        this.mountpointIdentifier = mountpointIdentifier;
        this.mountpointFormat = mountpointFormat;
        // This constructor matches the other one called with sendNmea false. The two constructors
        // repeat the same assignments, so a new field has to be added to both.
        this.sendNmea = false;
    }

    public NtripViaController(String casterAddress, int casterPort, String userName, String userPassword,
                              String mountpoint, String mountpointIdentifier, String mountpointFormat, boolean sendNmea) {
        this.casterAddress = casterAddress;
        this.casterPort = casterPort;
        this.userName = userName;
        this.userPassword = userPassword;
        this.mountpoint = mountpoint;
        this.mountpointIdentifier = mountpointIdentifier;
        this.mountpointFormat = mountpointFormat;
        this.sendNmea = sendNmea;
    }

    public String getCasterAddress() {
        return casterAddress;
    }

    public void setCasterAddress(String casterAddress) {
        this.casterAddress = casterAddress;
    }

    public int getCasterPort() {
        return casterPort;
    }

    public void setCasterPort(int casterPort) {
        this.casterPort = casterPort;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMountpoint() {
        return mountpoint;
    }

    public void setMountpoint(String mountpoint) {
        this.mountpoint = mountpoint;
    }

    public String getMountpointFormat() {
        return mountpointFormat;
    }

    public void setMountpointFormat(String mountpointFormat) {
        this.mountpointFormat = mountpointFormat;
    }

    public String getMountpointIdentifier() {
        return mountpointIdentifier;
    }

    public void setMountpointIdentifier(String mountpointIdentifier) {
        this.mountpointIdentifier = mountpointIdentifier;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public boolean isSendNmea() {
        return sendNmea;
    }

    public void setSendNmea(boolean sendNmea) {
        this.sendNmea = sendNmea;
    }

    @Override
    public String toString() {
        // The mountpoint identifier and format are left out. For example, host "caster", port
        // 5000, user "u", password "p", mountpoint "M" and sendNmea true print "[ caster 5000 u p
        // M sendNmea2Caster=true ]".
        return "[ " +
                casterAddress + " " +
                String.valueOf(casterPort) + " " +
                userName + " " +
                userPassword + " " +
                mountpoint + " " +
                "sendNmea2Caster=" + String.valueOf(sendNmea) +
                " ]";
    }
}
