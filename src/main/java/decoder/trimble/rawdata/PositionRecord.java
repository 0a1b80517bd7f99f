/*
 * Rebuilds a position record that is split across raw-data pages. The constructor copies the page
 * bytes of each body, in iteration order, into one buffer, binds this struct's fields to it, then
 * lays out one SvRecord per satellite after the fixed fields. The fixed fields take 78 bytes (nine
 * float64 values, a 32-bit time and two single bytes), and num_of_svs sets how many two-byte SV
 * records follow. toString walks sv_records, so it relies on the constructor having run loaded.
 */
package decoder.trimble.rawdata;

import decoder.trimble.TrimbleStruct;
import decoder.trimble.messages.TrimbleRawDataBody;

import java.nio.ByteBuffer;

import javolution.io.Struct;

public class PositionRecord extends TrimbleStruct {

	/**
	 * The low three bits of position_flags give the solution kind; e.g. flags 0x4C & 0x07 = 4 is a
	 * 3D position, while bits 0x08 and 0x40 of the same byte mark a fixed RTK solution.
	 */
	static public final short POSITION_FLAGS_DEFINITION_MASK = 0x07;
	/*
	 * bit... description
	 */
	static public final short POSITION_FLAGS_DEFINITION_0D = 0x00;
	/*
	 * 0 0 0 0D position, result of averaging
	 */
	static public final short POSITION_FLAGS_DEFINITION_1D = 0x01;
	/*
	 * 0 0 1 1D clock-only position
	 */
	static public final short POSITION_FLAGS_DEFINITION_2D_HEIGHT_AND_CLOCK = 0x02;
	/*
	 * 0 1 0 2D height & clock position
	 */
	static public final short POSITION_FLAGS_DEFINITION_2D_HEIGHT = 0x03;
	/*
	 * 0 1 1 2D height-only position
	 */
	static public final short POSITION_FLAGS_DEFINITION_3D = 0x04;
	/*
	 * 1 0 0 3D position
	 */
	static public final short POSITION_FLAGS_DEFINITION_3D_WIDE_AREA = 0x05;
	/*
	 * 1 0 1 3D position, >100km between RTK Base and MV
	 */

	// flags (continued)...
	static public final short POSITION_FLAGS_RTK_SOLUTION_FIXED = 0x08;
	/*
	 * 0 RTK solution has not converged
	 */
	static public final short POSITION_FLAGS_DGPS_CORRECTIONS_USED = 0x10;
	/*
	 * 0 No code-phase differential corrections used
	 */
	static public final short POSITION_FLAGS_RTK_SOLUTION = 0x40;
	static public final short POSITION_FLAGS_POSITION_DERIVED_WHILE_STATIC = 0x80;

	//	float64   latitude;
	public final Struct.Float64 latitude = new Struct.Float64();
	//	float64   longitude;
	public final Struct.Float64 longitude = new Struct.Float64();
	//	float64   altitude;
	public final Struct.Float64 altitude = new Struct.Float64();
	//	float64   clock_offset;
	public final Struct.Float64 clock_offset = new Struct.Float64();
	//	float64   frequency_offset;
	public final Struct.Float64 frequency_offset = new Struct.Float64();
	//	float64   pdop;
	public final Struct.Float64 pdop = new Struct.Float64();
	//	float64   latitude_rate;
	public final Struct.Float64 latitude_rate = new Struct.Float64();
	//	float64   longitude_rate;
	public final Struct.Float64 longitude_rate = new Struct.Float64();
	//	float64   altitude_rate;
	public final Struct.Float64 altitude_rate = new Struct.Float64();
	//	TBIT32    gps_msec_of_week;
	public final Struct.Unsigned32 gps_msec_of_week = new Struct.Unsigned32();
	//	TBIT8     position_flags;
	public final Struct.Unsigned8 position_flags = new Struct.Unsigned8();
	//	TBIT8     num_of_svs;
	public final Struct.Unsigned8 num_of_svs = new Struct.Unsigned8();
	//	SV_REC    sv_records[];
	public SvRecord[] sv_records;


	/**
	 * The iterable is walked twice, once to size the buffer and once to copy, so it must yield the
	 * same bodies in the same order both times.
	 */
	public PositionRecord(Iterable<TrimbleRawDataBody> rawDataMsgs) {
		int totlength = 0;
		for (TrimbleRawDataBody rawDataMsg : rawDataMsgs)
			totlength += rawDataMsg.page.length;
		ByteBuffer bb = ByteBuffer.allocate(totlength);
		for (TrimbleRawDataBody rawDataMsg : rawDataMsgs) {
			for (Struct.Unsigned8 byt : rawDataMsg.page) {
				bb.put((byte) byt.get());
			}
		}
		// Binding at offset 0 makes latitude the first eight bytes of the first body's page.
		setByteBuffer(bb, 0);
		loaded();
	}


	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Latitude and longitude are scaled by 180, while the rates go through Math.toDegrees; a
		// stored 0.25 prints as 45.
		sb.append("LATITUDE=" + latitude.get() * 180);
		sb.append(" LONGITUDE=" + longitude.get() * 180);
		sb.append(" ALTITUDE=" + altitude.get());
		sb.append(" CLOCK_OFFSET=" + clock_offset.get());
		sb.append(" FREQUENCY_OFFSET=" + frequency_offset.get());
		sb.append(" PDOP=" + pdop.get());
		sb.append(" LATITUDE_RATE=" + Math.toDegrees(latitude_rate.get()));
		sb.append(" LONGITUDE_RATE=" + Math.toDegrees(longitude_rate.get()));
		sb.append(" ALTITUDE_RATE=" + altitude_rate.get());
		sb.append(" GPS_MSEC_OF_WEEK=" + gps_msec_of_week.get());
		sb.append(" POSITION_FLAGS=" + (int) position_flags.get());
		sb.append(" NUM_OF_SVS=" + (int) num_of_svs.get());
		for (SvRecord data : sv_records) {
			sb.append(" " + data.toString());
		}
		return sb.toString();
	}


	private void loaded() {
		// num_of_svs is read from the bound buffer first; each inner SvRecord is then placed after
		// the previous member, so with 3 satellites three records follow the fixed fields in
		// order.
		sv_records = new SvRecord[num_of_svs.get()];
		for (int i = 0; i < num_of_svs.get(); i++) {
			sv_records[i] = inner(new SvRecord());
		}
	}


	public static class SvRecord extends TrimbleStruct {
		//	TBIT8 channel_num;
		public final Struct.Unsigned8 channel_num = new Struct.Unsigned8();
		//	TBIT8 prn_num;
		public final Struct.Unsigned8 prn_num = new Struct.Unsigned8();

		@Override
		public String toString() {
			return "CHANNEL_#=" + channel_num.get() + " PRN_#=" + prn_num.get();
		}

	}
}
