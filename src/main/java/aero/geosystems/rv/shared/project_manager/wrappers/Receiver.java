/*
 * Lists supported receiver models, each tied to a vendor, a string resource id for its displayed
 * name, and a set of ReceiverFeature flags. Callers test capabilities with containsFeature instead
 * of matching on the model. The generic vendor entries NOVATEL and TOPCON share the R.string.other
 * display name.
 */
package aero.geosystems.rv.shared.project_manager.wrappers;

import aero.geosystems.rv.shared.R;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public enum Receiver {
    NOVATEL_OEMV(ReceiverVendor.NOVATEL, R.string.novatel_oemv,
            ReceiverFeature.EXTERNAL_CSD_MODEM_SUPPORT,
            ReceiverFeature.NTRIP_VIA_DATA_COLLECTOR),
    NOVATEL_OEM6(ReceiverVendor.NOVATEL, R.string.novatel_oem6,
            ReceiverFeature.EXTERNAL_CSD_MODEM_SUPPORT,
            ReceiverFeature.NTRIP_VIA_DATA_COLLECTOR),
    NOVATEL_DLV3(ReceiverVendor.NOVATEL, R.string.novatel_dlv3,
            ReceiverFeature.INTERNAL_FILE_STORAGE,
            ReceiverFeature.EXTERNAL_CSD_MODEM_SUPPORT,
            ReceiverFeature.NTRIP_VIA_DATA_COLLECTOR),
    NOVATEL(ReceiverVendor.NOVATEL, R.string.other,
            ReceiverFeature.EXTERNAL_CSD_MODEM_SUPPORT,
            ReceiverFeature.NTRIP_VIA_DATA_COLLECTOR),

    /**
     * Passing no varargs gives an empty array, so this constant ends up with an empty feature set.
     */
    JAVAD_MAXOR(ReceiverVendor.JAVAD, R.string.javad_maxor
    ), // no features

    TRIMBLE_BD970(ReceiverVendor.TRIMBLE, R.string.trimble_bd970,
            ReceiverFeature.NTRIP_VIA_DATA_COLLECTOR),

    TOPCON_GR5(ReceiverVendor.TOPCON, R.string.topcon_gr5,
            ReceiverFeature.INTEGRATED_CSD_MODEM,
            ReceiverFeature.INTERNAL_FILE_STORAGE),
    TOPCON_HIPER_V(ReceiverVendor.TOPCON, R.string.topcon_hiper_v,
            ReceiverFeature.INTEGRATED_CSD_MODEM,
            ReceiverFeature.INTEGRATED_UHF_MODEM,
            ReceiverFeature.INTERNAL_FILE_STORAGE),
    /**
     * The explicit null array is handled differently from JAVAD_MAXOR. The constructor stores one
     * null element, so the set has size 1, containsFeature(null) returns true and toString prints
     * "TOPCON:\n[null]".
     */
    TOPCON(ReceiverVendor.TOPCON, R.string.other,
            (ReceiverFeature[]) null
    ), // no features

    IGS_GR_110(ReceiverVendor.IGS_GR, R.string.igs_gr_110,
            ReceiverFeature.EXTERNAL_CSD_MODEM_SUPPORT,
            ReceiverFeature.NTRIP_VIA_DATA_COLLECTOR),
    IGS_GR_111(ReceiverVendor.IGS_GR, R.string.igs_gr_111,
            ReceiverFeature.EXTERNAL_CSD_MODEM_SUPPORT,
            ReceiverFeature.NTRIP_VIA_DATA_COLLECTOR),
    IGS_GR_220(ReceiverVendor.IGS_GR, R.string.igs_gr_220,
            ReceiverFeature.NTRIP_VIA_DATA_COLLECTOR);

    public final ReceiverVendor receiverVendor;
    public final int displayedNameId;
    public final Set<ReceiverFeature> receiverFeatureSet;

    Receiver(ReceiverVendor receiverVendor, int displayedNameId,
                      ReceiverFeature... receiverFeatures) {
        this.receiverVendor = receiverVendor;
        this.displayedNameId = displayedNameId;
        // HashSet keeps no fixed order, so toString may list the features in any order.
        this.receiverFeatureSet = new HashSet<ReceiverFeature>();
        if (receiverFeatures == null) {
            receiverFeatureSet.add(null);
        } else {
            Collections.addAll(receiverFeatureSet, receiverFeatures);
        }
    }

    public ReceiverVendor getReceiverVendor() {
        return receiverVendor;
    }

    public int getDisplayedNameId() {
        return displayedNameId;
    }

    public Set<ReceiverFeature> getReceiverFeatureSet() {
        // Callers get a read-only view and cannot add or remove features through it.
        return Collections.unmodifiableSet(receiverFeatureSet);
    }

    public boolean containsFeature(ReceiverFeature feature) {
        // Uses a hash lookup. For constants built with real features, a null argument returns
        // false.
        return receiverFeatureSet.contains(feature);
    }

    @Override
    public String toString() {
        return name() + ":\n" + receiverFeatureSet.toString();
    }
}
