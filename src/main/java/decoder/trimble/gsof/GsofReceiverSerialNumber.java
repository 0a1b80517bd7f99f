/*
 * Record whose body is one 4-byte unsigned serial_number read right after the inherited header.
 */
package decoder.trimble.gsof;

import javolution.io.Struct;

public class GsofReceiverSerialNumber extends GsofRecord {

	public final Struct.Unsigned32 serial_number = new Struct.Unsigned32();

	@Override
	public String toString() {
		return super.toString()+" SERIAL_NUMBER="+serial_number;
	}

}
