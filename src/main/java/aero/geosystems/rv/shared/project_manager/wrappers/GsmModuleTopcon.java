/*
 * Lists four GSM module choices, each with a lowercase model string and a string resource for the
 * name shown to the user.
 */
package aero.geosystems.rv.shared.project_manager.wrappers;

import aero.geosystems.rv.shared.R;

public enum GsmModuleTopcon {
    GENERIC("generic", R.string.topcon_gsm_module_name_generic),
    TPS("tps", R.string.topcon_gsm_module_name_tps),
    SATEL("satel", R.string.topcon_gsm_module_name_satel),
    ARWEST("arwest", R.string.topcon_gsm_module_name_arwest);

    /**
     * A lowercase key, e.g. "tps" for TPS.
     */
    public final String model;
    public final int displayedNameId;           // у юзера на слуху звучит так

    GsmModuleTopcon(String model, int displayedNameId) {
        this.model = model;
        this.displayedNameId = displayedNameId;
    }
}
