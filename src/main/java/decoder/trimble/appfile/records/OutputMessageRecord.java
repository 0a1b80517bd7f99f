/*
 * Base for output message records (record type 7). Each subclass lays out the two-byte record
 * header, then the nested four-byte OutputMessageHeader (message type, port index, frequency,
 * offset), then its own fields. doDecodeRecord reads the message type from an OutputMessageHeader
 * first and passes that header into the chosen subclass constructor. The two enums turn message
 * type and frequency codes into names for printing.
 */
package decoder.trimble.appfile.records;

import decoder.IParametric;
import decoder.Parametric;
import decoder.trimble.TrimbleStruct;
import decoder.trimble.appfile.AppfileRecord;

import javolution.io.Struct;

public abstract class OutputMessageRecord extends AppfileRecord {

	/**
	 * Matched by explicit code rather than by ordinal, so 255 maps to the all-ports entry even
	 * though it is listed first.
	 */
	public enum OutputMessageType implements IParametric<Short> {

		TURN_OFF_ALL_ON_ALL_PORTS(255),
		TURN_OFF_ALL_ON_GIVEN_PORT(0),
		NOT_USED_1(1),
		CMR_OUTPUT(2),
		RTCM_OUTPUT(3),
		RT17_OUTPUT(4),
		NOT_USED_5(5),
		NMEA_GGA(6),
		NMEA_GGK(7),
		NMEA_ZDA(8),
		RESERVED_9(9),
		GSOF(10),
		OUTPUT_1PPS(11),
		NMEA_VTG(12),
		NMEA_GST(13),
		NMEA_PJK(14),
		NMEA_PJT(15),
		NMEA_VGK(16),
		NMEA_VHD(17),
		NMEA_GSV(18),
		NMEA_TSN(19),
		NMEA_TSS(20),
		NMEA_PRC(21),
		NMEA_REF(22),
		NMEA_GGK_SYNC(23),
		J1939_VEHPOS(24),
		J1939_TIME(25),
		J1939_VEHSPD(26),
		J1939_IMPPOS(27),
		J1939_IMPSPD(28),
		NMEA_AVR(29),
		RESERVED_30(30),
		NMEA_HDT(31),
		NMEA_ROT(32),
		NMEA_ADV(33),
		NMEA_PIO(34),
		NMEA_BETA(35),
		RESERVED_36(36),
		NMEA_VRSGGA(37),
		NMEA_GSA(38),
		BINEX(39),
		NMEA_RMC(40),
		NMEA_BPQ(41),
		RESERVED_42(42),
		RESERVED_43(43),
		NMEA_GLL(44),
		NMEA_GRS(45),
		RESERVED_46(46),
		NMEA_LDG(47);

		public final short code;

		private OutputMessageType(int code) {
			this.code = (short) code;
		}

		@Override
		public Short getParameter() {
			return code;
		}
	}

	/**
	 * The codes are not contiguous, and unmatched codes print as decimal text. F_ONCE's 0xFF is
	 * held as the short 255, matching an unsigned byte read.
	 */
	public enum Frequency implements IParametric<Short> {

		OFF(0x00),
		F_10HZ(0x01),
		F_5HZ(0x02),
		F_1HZ(0x03),
		F_2SEC(0x04),
		F_5SEC(0x05),
		F_10SEC(0x06),
		F_30SEC(0x07),
		F_60SEC(0x08),
		F_5MIN(0x09),
		F_10MIN(0x0A),
		F_2HZ(0x0B),
		F_15SEC(0x0C),
		F_20HZ(0x0D),
		F_50HZ(0x0F),
		F_ONCE(0xFF);


		public final short code;

		private Frequency(int code) {
			this.code = (short)code;
		}

		@Override
		public Short getParameter() {
			return code;
		}
	};

	public static final short RECORD_TYPE = 7;

	public final OutputMessageHeader output_message_header;

	public OutputMessageRecord(Header header, OutputMessageHeader output_message_header) {
		super(header);
		// Nested after super() has nested the record header, so it occupies the four bytes after
		// it and subclass fields follow.
		this.output_message_header = inner(output_message_header);
	}


	@Override
	public String toString() {
		return new StringBuilder(header.toString()).append(output_message_header.toString()).toString();
	}

	/**
	 * Four unsigned bytes. In doDecodeRecord it is placed on the buffer just past the record
	 * header, before any record exists, to read output_message_type.
	 */
	public static class OutputMessageHeader extends TrimbleStruct {

		public final Struct.Unsigned8 output_message_type = new Struct.Unsigned8();
		public final Struct.Unsigned8 port_index = new Struct.Unsigned8();
		public final Struct.Unsigned8 frequency = new Struct.Unsigned8();
		public final Struct.Unsigned8 offset = new Struct.Unsigned8();

		@Override
		public String toString() {
			return new StringBuilder()
					.append(" OUTPUT_MESSAGE_TYPE=").append(Parametric.findStringByParameter(output_message_type.get(), OutputMessageType.values(), String.valueOf(output_message_type.get())))
					.append(" PORT_INDEX=").append(port_index.get())
					.append(" FREQUENCY=").append(Parametric.findStringByParameter(frequency.get(), Frequency.values(), String.valueOf(frequency.get())))
					.append(" OFFSET=").append(offset.get())
					.toString();
		}

	}

}
