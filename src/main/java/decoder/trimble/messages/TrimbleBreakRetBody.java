/*
 * Body of a BREAKRET packet made of ';'-separated text. loaded() scans the bytes once for
 * separators. It then creates one UTF8String member per separated piece and files each piece under
 * a field by its prefix. Prefixes that match nothing stay only in strings.
 */
package decoder.trimble.messages;

import decoder.trimble.PacketType;
import decoder.trimble.TrimbleBody;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

import javolution.io.Struct;

public class TrimbleBreakRetBody extends TrimbleBody {

	public Struct.UTF8String[] strings;

	public Struct.UTF8String product;
	public Struct.UTF8String port_status;
	public Struct.UTF8String port_setting;
	public Struct.UTF8String version;
	public Struct.UTF8String comm_protocol;
	public Struct.UTF8String name;
	public Struct.UTF8String eth_ip;
	public Struct.UTF8String wan_ip;
	public Struct.UTF8String core_ver;

	@Override
	public void loaded(int length) {
		ByteBuffer bb = getByteBuffer();
		((Buffer) bb).position(getByteBufferPosition());
		int smcsIndex = 1;
		// offsets of the ';' separators, with -1 as the start marker
		int[] semicolons = new int[11];
		semicolons[0] = -1;
		semicolons[semicolons.length-1] = length-1;

		// Stops after nine separators, because slots 1 to 9 are the only free ones between the two
		// fixed ends.
		for (int i = 0; i < length && smcsIndex < semicolons.length-1; i++)
			if ((bb.get()&0xff) == 59)
				semicolons[smcsIndex++] = i;

		// One string per separator found; e.g. three separators give three strings.
		strings = new Struct.UTF8String[smcsIndex-1];
		for (int i = 1; i <= strings.length; i++) {
			// The width includes the trailing ';', so with separators at 7 and 15 the widths are 8
			// and 8. Each new member follows the previous one in the buffer, so the next string
			// starts just after its separator.
			Struct.UTF8String s = new Struct.UTF8String(semicolons[i]-semicolons[i-1]);
			strings[i-1] = s;

			// PORTSTATUS must be tested before PORT, since it also starts with PORT; a later
			// string with the same prefix replaces an earlier one.
			if (s.get().startsWith("PRODUCT"))
				product = s;
			else if (s.get().startsWith("PORTSTATUS"))
				port_status = s;
			else if (s.get().startsWith("PORT"))
				port_setting = s;
			else if (s.get().startsWith("VERSION"))
				version = s;
			else if (s.get().startsWith("COMM"))
				comm_protocol = s;
			else if (s.get().startsWith("NAME"))
				name = s;
			else if (s.get().startsWith("ETHIP"))
				eth_ip = s;
			else if (s.get().startsWith("WANIP"))
				wan_ip = s;
			else if (s.get().startsWith("CORE_VER"))
				core_ver = s;
		}
	}

	@Override
	public short getPacketType() {
		return PacketType.BREAKRET.code;
	}

	@Override
	public String toString() {
		return Arrays.toString(strings);
	}

}
