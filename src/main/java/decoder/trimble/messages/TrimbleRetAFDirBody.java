/*
 * Adds a num_app_files byte to the transmission body; it sits after maximum_page_index and before
 * page.
 */
package decoder.trimble.messages;

import decoder.trimble.PacketType;

import javolution.io.Struct;

public class TrimbleRetAFDirBody extends TrimbleTransmissionBody {

	public final Struct.Unsigned8 num_app_files = new Struct.Unsigned8();

	@Override
	public short getPacketType() {
		return PacketType.RETAFDIR.code;
	}

}
