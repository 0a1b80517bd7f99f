/*
 * Holds the phone number and PIN for a CSD correction call placed by the receiver. The no-argument
 * constructor leaves both null, and only the phone number has a setter.
 */
package aero.geosystems.rv.shared.project_manager.wrappers;

public class CsdViaReceiver extends AbstractCorrectionConnection {

    private String mPhoneNumber;
    private String mPinCode;

    public CsdViaReceiver() {
    }

    public CsdViaReceiver(String phoneNumber, String pinCode) {
        this.mPhoneNumber = phoneNumber;
        this.mPinCode = pinCode;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    public String getPinCode() {
        return mPinCode;
    }

    @Override
    public String toString() {
        // Fields are separated by a space, so an instance built by the empty constructor prints
        // "null null".
        return mPhoneNumber + " " + mPinCode;
    }
}
