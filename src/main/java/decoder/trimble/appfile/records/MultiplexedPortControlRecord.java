/*
 * Decodes the multiplexed port control record (type 83): a single byte after the header that
 * selects the port type.
 */
package decoder.trimble.appfile.records;

import decoder.Parametric;
import decoder.trimble.appfile.AppfileRecord;

import javolution.io.Struct;

public class MultiplexedPortControlRecord extends AppfileRecord {

	public static final short RECORD_TYPE = 83;

	/**
	 * Matched by ordinal, from 0 for NONE through 4 for PPS; the raw byte is the fallback for
	 * other values.
	 */
	public enum MuxPortType {
		NONE,
		CAN1,
		SERIAL,
		EVENT2,
		PPS
	}

	public final Struct.Unsigned8 mux_port_type = new Struct.Unsigned8();

	public MultiplexedPortControlRecord(Header header) {
		super(header);
	}

	@Override
	public String toString() {
		return header.toString() + " MUX_PORT_TYPE=" + Parametric.findStringByIndex(mux_port_type.get(), MuxPortType.values(), mux_port_type.get());
	}
}
