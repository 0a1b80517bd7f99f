/*
 * Decodes the position-time record: GPS time, week number, satellites used, two position flag
 * bytes and an initialization number. The FLAGS1_* and FLAGS2_* constants are single-bit masks for
 * position_flags_1 and position_flags_2. toString prints the two flag bytes as two lowercase hex
 * digits with no 0x prefix, and prints the other fields as plain numbers.
 */
package decoder.trimble.gsof;

/**
 * Type 1 - Position Time Information indicates the position time, number of SVs and the
 * initialization number.
 */
@SuppressWarnings("ALL")
public class GsofPositionTime extends GsofRecord {
	/**
	 * Masks for position_flags_1: a byte of 0x0f has the new position, clock, horizontal and
	 * height bits set, and it prints as 0f.
	 */
	public static final short FLAGS1_NEW_POSITION			= 0x01;
	public static final short FLAGS1_CLOCK_CALCULATED	    = 0x02;
	public static final short FLAGS1_HORIZONTAL_CALCULATED	= 0x04;
	public static final short FLAGS1_HEIGHT_CALCULATED		= 0x08;
	public static final short FLAGS1_RESERVED_SET			= 0x10;
	public static final short FLAGS1_LEAST_SQUARED_POSITION	= 0x20;
	public static final short FLAGS1_RESERVED_CLEAR		    = 0x40;
	public static final short FLAGS1_FILTERED_L1PSR_USED	= 0x80;

	/**
	 * Masks for position_flags_2, tested the same way; a byte of 0x05 sets FLAGS2_DIFFERENTIAL and
	 * FLAGS2_RTK_FIXED_OR_WAAS and prints as 05.
	 */
	public static final short FLAGS2_DIFFERENTIAL			= 0x01;
	public static final short FLAGS2_RTK_OR_OMNISTAR		= 0x02;
	public static final short FLAGS2_RTK_FIXED_OR_WAAS		= 0x04;
	public static final short FLAGS2_OMNISTAR_SOLUTION		= 0x08;
	public static final short FLAGS2_STATIC_CONSTRAINT		= 0x10;
	public static final short FLAGS2_NETWORK_RTK			= 0x20;
	public static final short FLAGS2_RTK_LOCATION			= 0x40;
	public static final short FLAGS2_BEACON_DGPS			= 0x80;

	public final Unsigned32 gps_time = new Unsigned32();
	public final Unsigned16 gps_week_number = new Unsigned16();
	public final Unsigned8	number_of_svs_used = new Unsigned8();
	public final Unsigned8	position_flags_1 = new Unsigned8();
	public final Unsigned8	position_flags_2 = new Unsigned8();
	public final Unsigned8	initialization_number = new Unsigned8();

	@Override
	public String toString() {
		return super.toString()
				+ " GPS_TIME=" + gps_time.get()
				+ " GPS_WEEK_NUMBER=" + gps_week_number.get()
				+ " NUMBER_OF_SVS_USED=" + number_of_svs_used.get()
				+ " POSITION_FLAGS_1=" + String.format("%02x", position_flags_1.get())
				+ " POSITION_FLAGS_2=" + String.format("%02x", position_flags_2.get())
				+ " INITIALIZATION_NUMBER=" + initialization_number.get();
	}
}
