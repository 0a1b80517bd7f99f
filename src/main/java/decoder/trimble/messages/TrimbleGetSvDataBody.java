/*
 * Request body of three single bytes: data_switch, sv_prn and a reserved byte. DataSwitch lists
 * codes 0 to 5 for data_switch.
 */
package decoder.trimble.messages;

import decoder.IParametric;
import decoder.trimble.PacketType;
import decoder.trimble.TrimbleBody;

import javolution.io.Struct;

public class TrimbleGetSvDataBody extends TrimbleBody {

	/**
	 * Codes run 0 to 5 in declaration order.
	 */
	public enum DataSwitch implements IParametric<Short> {
		SV_FLAGS(0),
		EPHEMERIS(1),
		ALMANAC(2),
		IONUTC(3),
		DISABLE_SV(4),
		ENABLE_SV(5);

		private final short code;

		private DataSwitch(int code) {
			this.code = (short) code;
		}

		@Override
		public Short getParameter() {
			return code;
		}
	}

	public final Struct.Unsigned8 data_switch = new Struct.Unsigned8();
	public final Struct.Unsigned8 sv_prn = new Struct.Unsigned8();
	public final Struct.Unsigned8 reserved = new Struct.Unsigned8();

	@Override
	public short getPacketType() {
		return PacketType.GETSVDATA.code;
	}

	@Override
	public String toString() {
		// data_switch is printed as its raw number and sv_prn as two hex digits.
		return super.toString()+" DATA_SWITCH="+data_switch.get()+
				" SV_PRN#="+String.format(" %02x", sv_prn.get());
	}

}
