/*
 * Decodes the RT17 output record (message type 4): the output-message layout plus one byte of RT17
 * flags.
 */
package decoder.trimble.appfile.records;

import javolution.io.Struct;

public class OutputRt17MessageRecord extends OutputMessageRecord {

	public static final short MESSAGE_TYPE = 4;

	/**
	 * Bit masks for rt17_message_flags, and several can be set at once; for example, 0x09 is
	 * compact format with streamed position.
	 */
	public static final short RT17FLAG_COMPACT_FORMAT = 0x01;
	public static final short RT17FLAG_RT_ENHANCEMENTS = 0x02;
	public static final short RT17FLAG_STREAMED_EPHEMERIS = 0x04;
	public static final short RT17FLAG_STREAMED_POSITION = 0x08;
	public static final short RT17FLAG_POSITION_ONLY = 0x10;

	public final Struct.Unsigned8 rt17_message_flags = new Struct.Unsigned8();

	public OutputRt17MessageRecord(Header header, OutputMessageHeader output_message_header) {
		super(header, output_message_header);
	}

	@Override
	public String toString() {

		return new StringBuilder()
				.append(super.toString())
				.append(" RT17_MESSAGE_FLAGS=").append(rt17_message_flags.get())
				.toString();
	}


}
