/*
 * Decodes the antenna record (type 8): an 8-byte float antenna height, a 16-bit antenna type code
 * and two reserved bytes following the record header. The AntennaType enum maps each type code to
 * a name for printing.
 */
package decoder.trimble.appfile.records;

import decoder.IParametric;
import decoder.Parametric;
import decoder.trimble.appfile.AppfileRecord;

import javolution.io.Struct;

public class AntennaRecord extends AppfileRecord {

	public enum AntennaType implements IParametric<Integer> {

		UNKNOWN_EXTERNAL(0x00),
		_4000ST_INTERNAL(0x01),
		_4000ST_KINEMATIC_EXT(0x02),
		COMPACT_DOME(0x03),
		_4000ST_L1_GEODETIC(0x04),
		_4000SST_L1_L2_GEODETIC(0x05),
		_4000SLD_L1_L2_SQUARE(0x06),
		_4000SX_HELICAL(0x07),
		_4000SX_MICRO_SQUARE(0x08),
		_4000SL_MICRO_ROUND(0x09),
		_4000SE_ATTACHABLE(0x0A),
		_4000SSE_KINEMATIC_L1_L2(0x0B),
		COMPACT_L1_L2_WITH_GROUNDPLANE(0x0C),
		COMPACT_L1_l2(0x0D),
		COMPACT_DOME_WITH_INIT(0x0E),
		L1_l2_KINEMATIC_WITH_INIT(0x0F),
		COMPACT_L1_L2_WITH_INIT(0x10),
		COMPACT_L1_WITH_INIT(0x11),
		COMPACT_L1_WITH_GROUNDPLANE(0x12),
		COMPACT_L1(0x13),
		PERMANENT_L1_L2(0x14),
		_4600LS_INTERNAL(0x15),
		_4000SLD_L1_L2_ROUND(0x16),
		DORNE_MARGOLIN_MODEL_T(0x17),
		ASHTECH_L1_L2_GEODETIC_L(0x18),
		ASHTECH_DORNE_MARGOLIN(0x19),
		LEICA_SR299_EXTERNAL(0x1A),
		TRIMBLE_CHOKE_RING(0x1B),
		DORNE_MARGOLIN_MODEL_R(0x1C),
		ASHTECH_GEODETIC_L1_l2_P(0x1D),
		INTEGRATED_GPS_BEACON(0x1E),
		MOBILE_GPS_ANTENNA(0x1F),
		GEOEXPLORER_INTERNAL(0x20),
		TOPCON_TURBO_SII(0x21),
		COMPACT_L1_L2_WITH_GROUNDPLANE_WITH_DOME(0x22),
		PERMANENT_L1_L2_WITH_DOME(0x23),
		LEICA_SR299_SR399_EXTERNAL_ANTENNA(0x24),
		DORNE_MARGOLIN_MODEL_B(0x25),
		_4800_INTERNAL(0x26),
		MICRO_CENTERED(0x27),
		MICRO_CENTERED_WITH_GROUNDPLANE(0x28),
		RUGGED_MICRO_CENTERED_WITH_13INCH_GROUNDPLANE(0x2F),
		/**
		 * Character literals give the codes 85 and 86.
		 */
		ZEPHYR_KZ('U'),
		ZEPHYR_GEODETIC_GZ('V');

		private final int code;

		private AntennaType(int code) {
			this.code = code;
		}

		@Override
		public Integer getParameter() {
			return code;
		}

	};

	public static final short RECORD_TYPE = 8;

	public final Struct.Float64 antenna_height = new Struct.Float64();
	/**
	 * Read as unsigned 16 bits, so codes range from 0 to 65535; only the enum's codes have names.
	 */
	public final Struct.Unsigned16 antenna_type = new Struct.Unsigned16();
	public final Struct.Unsigned8 reserved1 = new Struct.Unsigned8();
	public final Struct.Unsigned8 reserved2 = new Struct.Unsigned8();

	public AntennaRecord(Header header) {
		super(header);
	}

	@Override
	public String toString() {
		// The antenna type is looked up by its code, with its decimal text passed as the fallback;
		// the reserved bytes print as two hex digits each.
		return new StringBuilder().append(header.toString())
				.append(" ANTENNA_HEIGHT=").append(antenna_height.get())
				.append(" ANTENNA_TYPE=").append(Parametric.findStringByParameter(antenna_type.get(), AntennaType.values(), String.valueOf(antenna_type.get())))
				.append(String.format(" %02x %02x", reserved1.get(), reserved2.get())).toString();
	}

}
