/*
 * Decodes the device control record (type 9): a device type byte and a PPS control byte, followed
 * by a variable tail whose length comes from the record header.
 */
package decoder.trimble.appfile.records;

import decoder.IParametric;
import decoder.Parametric;
import decoder.trimble.appfile.AppfileRecord;

import javolution.io.Struct;

public class DeviceControlRecord extends AppfileRecord {

	public enum DeviceType implements IParametric<Short> {

		_1PPS(0x02);


		public final short code;

		private DeviceType(int code) {
			this.code = (short)code;
		}

		@Override
		public Short getParameter() {
			return code;
		}
	};

	public static final short RECORD_TYPE = 9;

	public final Struct.Unsigned8 device_type = new Struct.Unsigned8();
	public final Struct.Unsigned8 pps_control = new Struct.Unsigned8();

	/**
	 * Stays null until loaded() runs, so toString needs a record built through doDecodeRecord.
	 */
	public Struct.Unsigned8[] remainder;

	public DeviceControlRecord(Header header) {
		super(header);
	}


	@Override
	public void loaded() {
		// The two fixed bytes are subtracted, so a record_length of 5 leaves 3 tail bytes. A
		// length below 2 makes the size negative, and creating the array then throws.
		remainder = array(new Struct.Unsigned8[header.record_length.get() - 2]);
	}


	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(header.toString());

		sb.append(" DEVICE_TYPE=");
		sb.append(Parametric.findStringByParameter(device_type.get(), DeviceType.values(), String.valueOf(device_type.get())));

		sb.append(" PPS_CONTROL=");
		sb.append(String.valueOf(pps_control.get()));

		for (Struct.Unsigned8 bt : remainder)
			sb.append(String.format(" %02x", bt.get()));

		return sb.toString();
	}

}
