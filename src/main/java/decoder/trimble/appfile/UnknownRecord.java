/*
 * Keeps an unrecognised record as a raw byte array after its header and prints it as hex.
 */
package decoder.trimble.appfile;

import javolution.io.Struct;

public class UnknownRecord extends AppfileRecord {

	public final Struct.Unsigned8[] data;

	public UnknownRecord(Header header) {
		super(header);
		// Sized from record_length; a length of 0 gives an empty array and output ending in DATA
		// =.
		data = array(new Struct.Unsigned8[header.record_length.get()]);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(header.toString());

		sb.append(" DATA =");
		for (Struct.Unsigned8 b : data)
			sb.append(String.format(" %02x", b.get()));

		return sb.toString();
	}

}
