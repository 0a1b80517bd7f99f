/*
 * Maps each supported coordinate system, of which there is one, to its ralmevan CoordSystem and a
 * string resource for its label.
 */
package aero.geosystems.rv.shared.project_manager.wrappers;

import aero.geosystems.rv.shared.R;

import ralmevan.CoordSystem;
import ralmevan.GlobalCoordSystem;

public enum CoordinateSystem {

    CS_WGS_84(GlobalCoordSystem.SYSTEM_WGS84, R.string.cs_wgs_84);

    public final CoordSystem coordSystem;
    public final int labelId;
    
    CoordinateSystem(CoordSystem cs, int labelId) {
        this.coordSystem = cs;
        this.labelId = labelId;
    }

    public int getLabelId() {
        return labelId;
    }

    @Override
    public String toString() {
        // Prints the ordinal and a space, e.g. "0 " for CS_WGS_84, so reordering the constants
        // changes the output.
        return ordinal() + " ";
    }
}
