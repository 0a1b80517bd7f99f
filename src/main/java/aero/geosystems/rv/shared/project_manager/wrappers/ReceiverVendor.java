/*
 * Lists receiver makers, each holding the string resource id for its displayed name; each Receiver
 * constant refers to one of them.
 */
package aero.geosystems.rv.shared.project_manager.wrappers;

import aero.geosystems.rv.shared.R;

public enum ReceiverVendor {
    NOVATEL(R.string.novatel),
    TRIMBLE(R.string.trimble_navigation),
    TOPCON(R.string.topcon_positioning_systems),
    JAVAD(R.string.javad),
    IGS_GR(R.string.igs_gr);

    public final int displayedNameId;

    ReceiverVendor(int displayedNameId) {
        this.displayedNameId = displayedNameId;
    }

    public int getDisplayNameId() {
        return displayedNameId;
    }
}
