/*
 * Decodes the current-time record, made of the GPS millisecond of week, week number, UTC offset
 * and a flag byte, and prints each field as a plain number.
 */
package decoder.trimble.gsof;

/**
 * Sub-Type 16 - GPS Time at the Current Epoch is used to report the current time.
 */
@SuppressWarnings("ALL")
public class GsofCurrentTime extends GsofRecord {
	/**
	 * Bit masks for flags; a flags value of 3 means both the time and the UTC offset are marked
	 * valid.
	 */
	public static final short FLAG_TIME_VALID = 0x01;
	public static final short FLAG_UTC_OFFSET_VALID = 0x02;
	public final Unsigned32 gps_millisec_of_week = new Unsigned32();
	public final Unsigned16 gps_week_number = new Unsigned16();
	public final Unsigned16 utc_offset = new Unsigned16();
	public final Unsigned8 flags = new Unsigned8();

	@Override
	public String toString() {
		return super.toString()
				+ " GPS_MILLISEC_OF_WEEK=" + gps_millisec_of_week.get()
				+ " GPS_WEEK_NUMBER=" + gps_week_number.get()
				+ " UTC_OFFSET=" + utc_offset.get()
				+ " FLAGS=" + flags.get();
	}
}
