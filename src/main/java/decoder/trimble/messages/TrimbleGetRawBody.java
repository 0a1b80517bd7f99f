/*
 * Request body of three single bytes: a raw-data type code, a flag byte and a reserved byte.
 * toString names the type through TypeRawData.
 */
package decoder.trimble.messages;

import decoder.IParametric;
import decoder.Parametric;
import decoder.trimble.PacketType;
import decoder.trimble.TrimbleBody;

import javolution.io.Struct;

public class TrimbleGetRawBody extends TrimbleBody {

	/**
	 * Maps codes 0 and 1 to names; getParameter supplies the code for Parametric lookups.
	 */
	public enum TypeRawData implements IParametric<Short> {
		REALTIME_SURVEY_DATA_RECORD(0),
		POSITION_RECORD(1);

		public final short code;

		private TypeRawData(int code) {
			this.code = (short) code;
		}

		@Override
		public Short getParameter() {
			return code;
		}
	}

	/**
	 * Masks for the flags byte; both can be set at once (0x03).
	 */
	public static final short FLAG_CONCISE = 1 << 0;
	public static final short FLAG_ENHANCED = 1 << 1;

	public final Struct.Unsigned8 type_raw_data = new Struct.Unsigned8();
	public final Struct.Unsigned8 flags = new Struct.Unsigned8();
	public final Struct.Unsigned8 reserved = new Struct.Unsigned8();

	@Override
	public short getPacketType() {
		return PacketType.GETRAW.code;
	}

	@Override
	public String toString() {
		// The decimal code is passed as the fallback text, so unknown types such as 7 still print.
		return "TYPE_RAW_DATA="+Parametric.findStringByParameter(type_raw_data.get(), TypeRawData.values(), String.valueOf(type_raw_data.get()))+
				" FLAGS="+String.format(" %02x", flags.get())+" RESERVED="+String.format(" %02x", reserved.get());
	}

}
