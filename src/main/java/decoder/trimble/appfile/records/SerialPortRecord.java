/*
 * Decodes the serial port record's four configuration bytes and prints the baud rate, parity and
 * flow control by enum name through Parametric.findStringByIndex, with the port index printed as a
 * number.
 */
package decoder.trimble.appfile.records;

import decoder.Parametric;
import decoder.trimble.appfile.AppfileRecord;

/**
 * Record Type 2: Serial Ports This record define communication parameters of the
 * application file.
 */
@SuppressWarnings("ALL")
public class SerialPortRecord extends AppfileRecord {
	public static final short RECORD_TYPE = 2;

	public final Unsigned8 serial_port_index = new Unsigned8();
	public final Unsigned8 baud_rate = new Unsigned8();
	public final Unsigned8 parity = new Unsigned8();
	public final Unsigned8 flow_control = new Unsigned8();

	public SerialPortRecord(Header header) {
		super(header);
	}

	@Override
	public String toString() {
		// These enums carry no codes, so only their declaration order can tie a byte to a
		// constant. By ordinal, 0 is BAUD_DEFAULT_9600 and 7 is BAUD_115200, so reordering the
		// constants would change what is printed.
		final String BAUD_RATE = Parametric.findStringByIndex(baud_rate.get(), BaudRate.values(), baud_rate.get());
		final String PARITY = Parametric.findStringByIndex(parity.get(), Parity.values(), parity.get());
		final String FLOW_CONTROL = Parametric.findStringByIndex(flow_control.get(), FlowControl.values(), flow_control.get());

		return header.toString()
				+ " SERIAL_PORT_INDEX=" + serial_port_index.get()
				+ " BAUD_RATE=" + BAUD_RATE
				+ " PARITY=" + PARITY
				+ " FLOW_CONTROL=" + FLOW_CONTROL;
	}

	public enum BaudRate {
		BAUD_DEFAULT_9600,
		BAUD_2400,
		BAUD_4800,
		BAUD_9600,
		BAUD_19200,
		BAUD_38400,
		BAUD_57600,
		BAUD_115200,
		BAUD_300,
		BAUD_600,
		BAUD_1200,
		BAUD_230000,
		BAUD_460000;
	}

	public enum Parity {
		NONE, ODD, EVEN
	}

	public enum FlowControl {
		NONE, CTS
	}
}
