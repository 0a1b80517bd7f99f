/*
 * Rebuilds an expanded raw-data record from the pages of several raw-data bodies: their bytes are
 * joined in order into one buffer, the header fields are bound to it, and loaded lays out the
 * per-satellite data. Each satellite contributes an SvData header of four bytes and two 16-bit
 * angles, then five float64 L1 values, then L2 values only if its flags1 says so, then an enhanced
 * record only if the first body's flags carry FLAG_ENHANCED. Because those optional parts depend
 * on bytes already read, the layout can only be built in that order.
 */
package decoder.trimble.rawdata;

import decoder.trimble.TrimbleStruct;
import decoder.trimble.messages.TrimbleRawDataBody;

import java.nio.ByteBuffer;

import javolution.io.Struct;

public class RawDataExpanded extends TrimbleStruct {

	//	float64   receive_time;
	public final Struct.Float64 receive_time = new Struct.Float64();
	//	float64   clock_offset;
	public final Struct.Float64 clock_offset = new Struct.Float64();
	//	TBIT8     num_of_svs_in_record;
	public final Struct.Unsigned8 num_of_svs_in_record = new Struct.Unsigned8();
	//	SV_DATA   svData[];
	public SvData[] svData;


	/**
	 * The iterable is walked twice, then once more through iterator().next(), so it must repeat
	 * the same bodies in the same order; an empty one makes next() throw NoSuchElementException.
	 */
	public RawDataExpanded(Iterable<TrimbleRawDataBody> rawDataMsgs) {
		int totlength = 0;
		for (TrimbleRawDataBody rawDataMsg : rawDataMsgs)
			totlength += rawDataMsg.page.length;
		ByteBuffer bb = ByteBuffer.allocate(totlength);
		for (TrimbleRawDataBody rawDataMsg : rawDataMsgs) {
			for (Struct.Unsigned8 byt : rawDataMsg.page) {
				bb.put((byte) byt.get());
			}
		}
		setByteBuffer(bb, 0);
		TrimbleRawDataBody first = rawDataMsgs.iterator().next();
		// For example, first.flags of 3 gives 3 & 2 = 2, so every satellite gets an enhanced
		// record; flags of 1 gives none.
		loaded((first.flags.get() & TrimbleRawDataBody.FLAG_ENHANCED) != 0);
	}


	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("RECEIVE_TIME=" + receive_time.get());
		sb.append(" CLOCK_OFFSET=" + clock_offset.get());
		sb.append(" #_OF_SVS_IN_RECORD=" + num_of_svs_in_record.get());
		for (SvData data : svData) {
			sb.append(" " + data.toString());
		}
		return sb.toString();
	}


	private void loaded(boolean enhanced) {
		// The L1, L2 and enhanced parts are inner members of this outer struct, not of SvData, so
		// they sit in the buffer right after their satellite's header and before the next
		// satellite.
		svData = new SvData[num_of_svs_in_record.get()];
		for (int i = 0; i < num_of_svs_in_record.get(); i++) {
			svData[i] = inner(new SvData());
			svData[i].l1data = inner(new SvL1Data());
			// flags1 is read right after its SvData is placed, so the L2 check sees this
			// satellite's own byte; e.g. flags1 0x41 adds an L2 block and 0x40 does not.
			if ((svData[i].flags1.get() & SvData.FLAGS1_L2_LOADED) != 0)
				svData[i].l2data = inner(new SvL2Data());
			if (enhanced)
				svData[i].enhancedRecord = inner(new SvEnhancedRecord());
		}
	}


	public static class SvData extends TrimbleStruct {
		/**
		 * Only FLAGS1_L2_LOADED is tested in this file; it alone changes the layout.
		 */
		static public final short FLAGS1_L2_LOADED = 0x01;
		static public final short FLAGS1_L1_CYCLE_SLIP = 0x02;
		static public final short FLAGS1_L2_CYCLE_SLIP = 0x04;
		static public final short FLAGS1_L1_PHASE_LOCK_POINT = 0x08;
		static public final short FLAGS1_L1_PHASE_VALID = 0x10;
		static public final short FLAGS1_L2_PSEUDORANGE = 0x20;
		static public final short FLAGS1_L1_DATA_VALID = 0x40;
		static public final short FLAGS1_NEW_POSITION_COMPUTED = 0x80;

		// flags2...
		static public final short FLAGS2_L1_PCODE_TRACKING_MODE = 0x01;
		static public final short FLAGS2_L2_PCODE_TRACKING_MODE = 0x02;
		static public final short FLAGS2_L2_TRACKING_ENCRYPTION_CODE = 0x04;
		static public final short FLAGS2_FILTERED_L1_PSEUDORANGE_CORRECTIONS = 0x08;

		static public final short FLAGSTATUS_BITS_VALID = 0x01;
		//	TBIT8     sv_prn_no;
		public final Struct.Unsigned8 sv_prn_no = new Struct.Unsigned8();
		//	TBIT8     flags1;
		public final Struct.Unsigned8 flags1 = new Struct.Unsigned8();
		//	TBIT8     flags2;
		public final Struct.Unsigned8 flags2 = new Struct.Unsigned8();
		//	TBIT8     flag_status;
		public final Struct.Unsigned8 flag_status = new Struct.Unsigned8();
		//	TBIT16    elevation_angle;
		public final Struct.Unsigned16 elevation_angle = new Struct.Unsigned16();
		//	TBIT16    azimuth;
		public final Struct.Unsigned16 azimuth = new Struct.Unsigned16();
		//	SV_L1_DATA   l1data;
		public SvL1Data l1data;
		//	SV_L2_DATA   l2data;
		public SvL2Data l2data;
		//	SV_ENHANCED_RECORD   enhancedRecord;
		public SvEnhancedRecord enhancedRecord;


		@Override
		public String toString() {
			String s = "SV_PRN#=" + sv_prn_no.get();
			s += " FLAGS1=" + String.format("%02x", flags1.get());
			s += " FLAGS2=" + String.format("%02x", flags2.get());
			s += " FLAG_STATUS=" + String.format("%02x", flag_status.get());
			s += " ELEVATION_ANGLE=" + elevation_angle.get();
			s += " AZIMUTH=" + azimuth.get();
			// Parts left unset are null and skipped, so the text shows only the blocks present in
			// the buffer.
			if (l1data != null)
				s += " " + l1data.toString();
			if (l2data != null)
				s += " " + l2data.toString();
			if (enhancedRecord != null)
				s += " " + enhancedRecord.toString();
			return s;
		}

	}


	public static class SvL1Data extends TrimbleStruct {
		//	float64   l1_snr;
		public final Struct.Float64 l1_snr = new Struct.Float64();
		//	float64   full_l1ca_pseudorange;
		public final Struct.Float64 full_l1ca_pseudorange = new Struct.Float64();
		//	float64   l1_continuous_phase;
		public final Struct.Float64 l1_continuous_phase = new Struct.Float64();
		//	float64   l1_doppler;
		public final Struct.Float64 l1_doppler = new Struct.Float64();
		//	float64   reserved;
		public final Struct.Float64 reserved = new Struct.Float64();

		@Override
		public String toString() {
			// The SNR is divided by 4 when printed, so a stored 180 shows as 45.0.
			return "L1_SNR=" + l1_snr.get() / 4 + " FULL_L1_C/A_CODE_PSEUDORANGE=" + full_l1ca_pseudorange.get()
					+ " L1_CONTINUOUS_PHASE=" + l1_continuous_phase.get() + " L1_DOPPLER=" + l1_doppler.get() + " " + reserved.get();
		}

	}


	public static class SvL2Data extends TrimbleStruct {
		//	float64   l2_snr;
		public final Struct.Float64 l2_snr = new Struct.Float64();
		//	float64   l2_continuous_phase;
		public final Struct.Float64 l2_continuous_phase = new Struct.Float64();
		//	float64   l2p_minus_l1ca_pseudorange;
		public final Struct.Float64 l2p_minus_l1ca_pseudorange = new Struct.Float64();

		@Override
		public String toString() {
			return "L2_SNR=" + l2_snr.get() + " L2_CONTINUOUS_PHASE=" + l2_continuous_phase.get()
					+ " L2_P-CODE-L1_C/A_CODE_PSEUDORANGE=" + l2p_minus_l1ca_pseudorange.get();
		}

	}


	/**
	 * Laid out only when the record is enhanced: four single bytes followed by a float64.
	 */
	public static class SvEnhancedRecord extends TrimbleStruct {
		//	TBIT8     iode;
		public final Struct.Unsigned8 iode = new Struct.Unsigned8();
		//	TBIT8     l1_slip_counter;
		public final Struct.Unsigned8 l1_slip_counter = new Struct.Unsigned8();
		//	TBIT8     l2_slip_counter;
		public final Struct.Unsigned8 l2_slip_counter = new Struct.Unsigned8();
		//	TBIT8     reserved;
		public final Struct.Unsigned8 reserved = new Struct.Unsigned8();
		//	float64   l2_doppler;
		public final Struct.Float64 l2_doppler = new Struct.Float64();

		@Override
		public String toString() {
			// reserved is printed as two hex digits with no label.
			return "IODE=" + iode.get() + " L1_SLIP_COUNTER=" + l1_slip_counter.get() + " L2_SLIP_COUNTER=" + l2_slip_counter.get()
					+ String.format(" %02x", reserved.get()) + " L2_DOPPLER=" + l2_doppler.get();
		}
	}
}
