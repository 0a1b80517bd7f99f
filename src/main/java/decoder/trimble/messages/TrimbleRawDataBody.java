/*
 * Lays out a raw-data packet body as four single-byte header fields followed by a variable page of
 * bytes, and reports the RAWDATA packet type. The page array is created only in loaded, so
 * toString needs loaded to have run first. The rawdata classes join the page bytes of several such
 * bodies to rebuild one record.
 */
package decoder.trimble.messages;

import decoder.IParametric;
import decoder.Parametric;
import decoder.trimble.PacketType;
import decoder.trimble.TrimbleBody;

import javolution.io.Struct;

public class TrimbleRawDataBody extends TrimbleBody {

	/**
	 * The current page sits in the high nibble and the total in the low one: for paging_info 0x23,
	 * (0x23 & 240) >> 4 gives page 2 and 0x23 & 15 gives a total of 3.
	 */
	public static final short PAGE_INFO_CURRENT_PAGE_NUMBER_SHIFT = 4;
	public static final short PAGE_INFO_CURRENT_PAGE_NUMBER_MASK = 240; // (in
																		// binary
																		// 11110000)

	public static final short PAGE_INFO_TOTAL_PAGE_COUNT_SHIFT = 0;
	public static final short PAGE_INFO_TOTAL_PAGE_COUNT_MASK = 15; // (in
																	// binary
																	// 00001111)

	public static final short FLAG_CONCISE = 1;
	/**
	 * These are bits tested in flags; RawDataExpanded reads FLAG_ENHANCED from the first body
	 * only, to decide whether each satellite carries an enhanced record.
	 */
	public static final short FLAG_ENHANCED = 2;

	// char type;
	public final Struct.Unsigned8 record_type = new Struct.Unsigned8();
	// char paging_info;
	public final Struct.Unsigned8 paging_info = new Struct.Unsigned8();
	// char reply_num;
	public final Struct.Unsigned8 reply_num = new Struct.Unsigned8();
	// char flags;
	public final Struct.Unsigned8 flags = new Struct.Unsigned8();
	// char page[];
	public Struct.Unsigned8[] page;

	@Override
	public void loaded(int length) {
		// Page takes every byte of length beyond the members laid out so far, as counted by
		// size().
		page = array(new Struct.Unsigned8[length - size()]);
	}

	@Override
	public short getPacketType() {
		return PacketType.RAWDATA.code;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("RECORD_TYPE=" + Parametric.findStringByParameter(record_type.get(), RecordType.values(),
				String.valueOf(record_type.get())));
		sb.append(" PAGING_INFO=" + String.format("%02x", paging_info.get()));
		sb.append(" REPLY#=" + reply_num.get());
		sb.append(" FLAGS=" + flags.get());
		sb.append(" PAGE =");
		for (Unsigned8 unsigned8 : page) {
			sb.append(String.format(" %02x", unsigned8.get()));
		}
		return sb.toString();
	}

	public enum RecordType implements IParametric<Short> {
		REALTIME_SURVEY_DATA(0), POSITION_DATA(1);

		public final short code;

		RecordType(int code) {
			this.code = (short) code;
		}

		@Override
		public Short getParameter() {
			return code;
		}
	}

}
