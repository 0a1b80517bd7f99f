/*
 * Request body with one 2-byte system_file_index. It has the same width as the index in
 * TrimbleAFDirRecord, so a value from a directory entry fits here.
 */
package decoder.trimble.messages;

import decoder.trimble.PacketType;
import decoder.trimble.TrimbleBody;

import javolution.io.Struct;

public class TrimbleGetAppfileBody extends TrimbleBody {

	public final Struct.Unsigned16 system_file_index = new Struct.Unsigned16();

	@Override
	public short getPacketType() {
		return PacketType.GETAPPFILE.code;
	}

	@Override
	public String toString() {
		return " SYSTEM_FILE_INDEX="+system_file_index.get();
	}

}
