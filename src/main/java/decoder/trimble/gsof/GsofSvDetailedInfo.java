/*
 * Detailed satellite record: a one-byte count followed by that many 8-byte SvInfo entries (prn,
 * two flag bytes, signed elevation, 2-byte azimuth, and two SNR bytes). Like the brief record, it
 * builds sv_info in loaded() once the buffer is bound, because the entry count is read from the
 * data. With number_of_svs 3, the entries span 24 bytes.
 */
package decoder.trimble.gsof;

import decoder.trimble.TrimbleStruct;

import java.util.Arrays;

import javolution.io.Struct;

public class GsofSvDetailedInfo extends GsofRecord {

	/**
	 * Masks for sv_flags1, with the same bit values as in GsofSvBriefInfo.
	 */
	public static final short SV_FLAGS1_ABOVE_HORIZON = 1 << 0;
	public static final short SV_FLAGS1_TRYING_TO_TRACK = 1 << 1;
	public static final short SV_FLAGS1_TRACKED_ON_L1 = 1 << 2;
	public static final short SV_FLAGS1_TRACKED_ON_l2 = 1 << 3;
	public static final short SV_FLAGS1_AT_BASE_ON_L1 = 1 << 4;
	public static final short SV_FLAGS1_AT_BASE_ON_L2 = 1 << 5;
	public static final short SV_FLAGS1_USED_IN_POSITION = 1 << 6;
	public static final short SV_FLAGS1_USED_IN_RTK_PROCESS = 1 << 7;

	/**
	 * Masks for sv_flags2.
	 */
	public static final short SV_FLAGS2_L1PCODE = 1 << 0;
	public static final short SV_FLAGS2_L2PCODE = 1 << 1;
	public static final short SV_FLAGS2_L2CS = 1 << 2;

	public final Struct.Unsigned8 number_of_svs = new Struct.Unsigned8();
	public SvInfo[] sv_info;

	@Override
	public void loaded() {
		// The array is appended after number_of_svs and sized from the bound buffer, so it is only
		// valid after binding.
		sv_info = array(new SvInfo[number_of_svs.get()]);
	}

	@Override
	public String toString() {
		return super.toString()+" NUMBER_OF_SVS="+number_of_svs.get()+" SV_INFO="+Arrays.toString(sv_info);
	}

	public static class SvInfo extends TrimbleStruct {

		public final Struct.Unsigned8 prn = new Struct.Unsigned8();
		public final Struct.Unsigned8 sv_flags1 = new Struct.Unsigned8();
		public final Struct.Unsigned8 sv_flags2 = new Struct.Unsigned8();
		/**
		 * Signed, so negative elevations decode correctly; the other single-byte fields are
		 * unsigned.
		 */
		public final Struct.Signed8 elevation = new Struct.Signed8();
		public final Struct.Unsigned16 azimuth = new Struct.Unsigned16();
		public final Struct.Unsigned8 snr_l1 = new Struct.Unsigned8();
		public final Struct.Unsigned8 snr_l2 = new Struct.Unsigned8();

		@Override
		public String toString() {
			return "PRN="+prn.get()
					+" SV_FLAGS1=0x"+String.format("%02x", sv_flags1.get())
					+" SV_FLAGS2=0x"+String.format("%02x", sv_flags2.get())
					+" ELEVATION="+elevation.get()
					+" AZIMUTH="+azimuth.get()
					+" SNR_L1="+(snr_l1.get()/4.)
					+" SNR_L2="+(snr_l2.get()/4.);
		}

	}

}
