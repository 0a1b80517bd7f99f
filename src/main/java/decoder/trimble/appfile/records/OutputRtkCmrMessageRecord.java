/*
 * Describes the RTK CMR output sub-record as an OutputMessageRecord plus one CMR message type
 * byte, and prints that byte by its CmrMessageType name through Parametric.
 */
package decoder.trimble.appfile.records;

import decoder.IParametric;
import decoder.Parametric;

/**
 * Sub-Record 3-2 Output RTK CMR Parameters Define the configuration for the RTK CMR
 * message output port.
 */
@SuppressWarnings("ALL")
public class OutputRtkCmrMessageRecord extends OutputMessageRecord {
	public static final short MESSAGE_TYPE = 2;

	/**
	 * CMR message type flag
	 */
	public final Unsigned8 cmr_message_type_flags = new Unsigned8();

	public OutputRtkCmrMessageRecord(Header header, OutputMessageHeader outputMessageHeader) {
		super(header, outputMessageHeader);
	}

	@Override
	public String toString() {
		// The stored byte is matched against the codes CmrMessageType returns from getParameter(),
		// and its decimal text goes in as the third argument: a stored 1 pairs with HIGH_SPEED,
		// while 5 has no constant.
		return super.toString() + " CMR_MESSAGE_TYPE_FLAGS=" + Parametric.findStringByParameter(cmr_message_type_flags.get(), CmrMessageType.values(), String.valueOf(cmr_message_type_flags.get()));
	}

	public enum CmrMessageType implements IParametric<Short> {
		STANDARD(0),
		HIGH_SPEED(1),
		TRIMBLE_4000_COMPATIBLE(2);

		public final short code;

		CmrMessageType(int code) {
			this.code = (short) code;
		}

		@Override
		public Short getParameter() {
			return code;
		}
	}
}
