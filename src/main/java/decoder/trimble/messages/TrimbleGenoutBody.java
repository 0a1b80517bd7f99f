/*
 * Body of a GENOUT packet; it adds no fields.
 */
package decoder.trimble.messages;

import decoder.trimble.PacketType;

public class TrimbleGenoutBody extends TrimbleTransmissionBody {

	@Override
	public short getPacketType() {
		return PacketType.GENOUT.code;
	}

}
