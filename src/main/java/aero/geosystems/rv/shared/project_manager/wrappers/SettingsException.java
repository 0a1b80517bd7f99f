/*
 * Checked exception whose getMsg returns the same message that is passed to the superclass and
 * returned by getMessage.
 */
package aero.geosystems.rv.shared.project_manager.wrappers;

public class SettingsException extends Exception {

    private String mMessage;

    public SettingsException(String message) {
        super(message);
        mMessage = message;
    }

    public String getMsg() {
        return mMessage;
    }
}
