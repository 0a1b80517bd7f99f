/*
 * Decodes the GLONASS SV enable record (type 55) as 24 one-byte states following the header,
 * printed as index=state pairs.
 */
package decoder.trimble.appfile.records;

import decoder.trimble.appfile.AppfileRecord;

import javolution.io.Struct;

public class GloSvEnableRecord extends AppfileRecord {

	public enum SvState {
		HEED_HEALTH,
		DISABLE,
		FORCE_ENABLE
	}

	;

	public static final short RECORD_TYPE = 55;

	public final Struct.Unsigned8[] sv_enable_disable_states = array(new Struct.Unsigned8[24]);

	public GloSvEnableRecord(Header header) {
		super(header);
	}

	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder(header.toString());

		// Values 0 to 2 print as the SvState name by ordinal; 3 and above print as the number,
		// which avoids an out-of-range index.
		for (int i = 0; i < sv_enable_disable_states.length; ++i) {
			sb.append(" ").append(i).append("=");
			sb.append(
					(sv_enable_disable_states[i].get() >= SvState.values().length) ?
							sv_enable_disable_states[i].get() :
							SvState.values()[sv_enable_disable_states[i].get()]
			);
		}

		return sb.toString();
	}
}
