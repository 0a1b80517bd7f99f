/*
 * Body of a GETSERIAL request; it has no fields.
 */
package decoder.trimble.messages;

import decoder.trimble.PacketType;
import decoder.trimble.TrimbleBody;

public class TrimbleGetSerialBody extends TrimbleBody {

	@Override
	public short getPacketType() {
		return PacketType.GETSERIAL.code;
	}

}
