/*
 * Holds the reference station record: a fixed block of station identity and position fields,
 * followed by optional fields that exist only when the header's record length reaches them. The
 * constructor relies on the fixed members already existing, then creates each optional member in
 * turn while the record still has room and leaves the rest null. toString always prints the fixed
 * fields and prints each optional field only when it is non-null.
 */
package decoder.trimble.appfile.records;

import decoder.trimble.appfile.AppfileRecord;

import java.util.Arrays;

/**
 * Record Type 3: Reference Station. This record specifies the reference station
 * information of the application file.
 */
@SuppressWarnings("ALL")
public class ReferenceStationRecord extends AppfileRecord {
	public static final short RECORD_TYPE = 3;

	public final Unsigned8 flag = new Unsigned8();
	public final Unsigned8 node_index = new Unsigned8();
	public final UTF8String name = new UTF8String(8);
	public final Float64 reference_latitude = new Float64();
	public final Float64 reference_longitude = new Float64();
	public final Float64 reference_altitude = new Float64();
	public final Unsigned16 rtcm2_station_id = new Unsigned16();
	public final Unsigned8 cmr_station_id = new Unsigned8();

	// optional fields, present only while the record length allows them

	public final Unsigned8 frame_char;
	public final Unsigned8 station_name_indicator;
	public final UTF8String station_name_long;
	public final Unsigned8 station_code_indicator;
	public final UTF8String station_code;
	public final Unsigned8[] flags;
	public final Unsigned8 frame_char2;
	public final Unsigned16 rtcm3_station_id;

	/**
	 * The field initializers above run after super(header) and before this body, so the fixed
	 * members are already counted in size() when the first check runs. Each later check sees
	 * size() grown by the members created before it, so once the length is reached every remaining
	 * field stays null. A member is still created when the length ends partway through it, since
	 * only the size before it is tested. For example, if the length ends right after station_code,
	 * then flags, frame_char2 and rtcm3_station_id are all null.
	 */
	public ReferenceStationRecord(Header header) {
		super(header);

		frame_char = (size() < header.recordLength()) ? new Unsigned8() : null;
		station_name_indicator = (size() < header.recordLength()) ? new Unsigned8() : null;
		station_name_long = (size() < header.recordLength()) ? new UTF8String(20) : null;
		station_code_indicator = (size() < header.recordLength()) ? new Unsigned8() : null;
		station_code = (size() < header.recordLength()) ? new UTF8String(16) : null;
		// The ten flag bytes are created as one group under a single check, so a length that ends
		// inside them still yields all ten.
		flags = (size() < header.recordLength()) ? this.<Unsigned8>array(new Unsigned8[10]) : null;
		frame_char2 = (size() < header.recordLength()) ? new Unsigned8() : null;
		rtcm3_station_id = (size() < header.recordLength()) ? new Unsigned16() : null;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(header.toString());
		sb.append(" FLAG=").append(flag.get());
		sb.append(" NODE_INDEX=").append(node_index.get());
		sb.append(" NAME=").append(name.get());
		sb.append(" REFERENCE_LATITUDE=").append(reference_latitude.get());
		sb.append(" REFERENCE_LONGITUDE=").append(reference_longitude.get());
		sb.append(" REFERENCE_ALTITUDE=").append(reference_altitude.get());
		sb.append(" RTCM2_STATION_ID=").append(rtcm2_station_id.get());
		sb.append(" CMR_STATION_ID=").append(cmr_station_id.get());

		if (frame_char != null) {
			sb.append(" FRAME_CHAR=").append(frame_char.get());
		}

		if (station_name_indicator != null) {
			sb.append(" STATION_NAME_INDICATOR=").append(station_name_indicator.get());
		}

		if (station_name_long != null) {
			sb.append(" STATION_NAME_LONG=").append(station_name_long.get());
		}

		if (station_code_indicator != null) {
			sb.append(" STATION_CODE_INDICATOR=").append(station_code_indicator.get());
		}

		if (station_code != null) {
			sb.append(" STATION_CODE=").append(station_code.get());
		}

		if (flags != null) {
			// Arrays.toString prints each Unsigned8 through its own toString, not through get().
			sb.append(" FLAGS=").append(Arrays.toString(flags));
		}

		if (frame_char2 != null) {
			sb.append(" FRAME_CHAR2=").append(frame_char2.get());
		}

		if (rtcm3_station_id != null) {
			sb.append(" RTCM3_STATION_ID=").append(rtcm3_station_id.get());
		}

		return sb.toString();
	}
}
