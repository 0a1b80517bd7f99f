/*
 * Decodes the GSOF output record: after the appfile header and the four-byte output-message
 * header, one byte names the GSOF submessage and one more gives an offset.
 */
package decoder.trimble.appfile.records;

import decoder.Parametric;
import decoder.trimble.gsof.GsofMessageType;

import javolution.io.Struct;

public class OutputGsofMessageRecord extends OutputMessageRecord {

	public static final short MESSAGE_TYPE = 10;

	public final Struct.Unsigned8 gsof_submessage_type = new Struct.Unsigned8();
	/**
	 * Separate from the output-message header's own offset byte, which comes before it.
	 */
	public final Struct.Unsigned8 offset = new Struct.Unsigned8();

	public OutputGsofMessageRecord(Header header, OutputMessageHeader output_message_header) {
		super(header, output_message_header);
	}

	@Override
	public String toString() {
		// The submessage type is looked up against GsofMessageType codes, with the decimal value
		// as the fallback.
		return new StringBuilder().append(super.toString()).append(" GSOF_SUBMESSAGE_TYPE=")
				.append(Parametric.findStringByParameter(gsof_submessage_type.get(), GsofMessageType.values(), String.valueOf(gsof_submessage_type.get())))
				.append(" OFFSET=").append(offset.get()).toString();
	}


}
