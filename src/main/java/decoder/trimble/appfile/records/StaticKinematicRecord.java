/*
 * Decodes the one-byte static/kinematic mode record and prints the mode by its StaticKinematicMode
 * name through Parametric, keyed by the code each constant returns from getParameter().
 */
package decoder.trimble.appfile.records;

import decoder.IParametric;
import decoder.Parametric;
import decoder.trimble.appfile.AppfileRecord;

/**
 * Record Type 10: Static / Kinematic Mode
 *
 * This record defines the static or kinematic mode of the application file.
 */
public class StaticKinematicRecord extends AppfileRecord {
    public static final short RECORD_TYPE = 0x0a;

    /**
     * static kinematic mode
     */
    public final Unsigned8 static_kinematic_mode = new Unsigned8();

    public StaticKinematicRecord(Header header) {
        super(header);
    }

    @Override
    public String toString() {
    	// A stored 0 pairs with KINEMATIC and a 1 with STATIC. The byte's decimal text goes in as
    	// the third argument, so a value such as 2 has no constant to name it.
    	return header.toString() + " STATIC_KINEMATIC_MODE=" + Parametric.findStringByParameter(static_kinematic_mode.get(), StaticKinematicMode.values(), String.valueOf(static_kinematic_mode.get()));
    }

    public enum StaticKinematicMode implements IParametric<Short> {
        KINEMATIC(0), STATIC(1);

        public final short code;

        StaticKinematicMode(int code) {
            this.code = ((short)code);
        }

        @Override
        public Short getParameter() {
            return code;
        }
    }
}
