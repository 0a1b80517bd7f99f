/*
 * Body of a GETAFDIR request with no payload fields; toString returns an empty string.
 */
package decoder.trimble.messages;

import decoder.trimble.PacketType;
import decoder.trimble.TrimbleBody;

public class TrimbleGetAFDirBody extends TrimbleBody {

	@Override
	public short getPacketType() {
		return PacketType.GETAFDIR.code;
	}

	@Override
	public String toString() {
		return "";
	}

}
