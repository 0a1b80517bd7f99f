/*
 * Body of a BREAKREQ packet; only the packet type code is set here.
 */
package decoder.trimble.messages;

import decoder.trimble.PacketType;
import decoder.trimble.TrimbleBody;

public class TrimbleBreakReqBody extends TrimbleBody {

	@Override
	public short getPacketType() {
		return PacketType.BREAKREQ.code;
	}

}
