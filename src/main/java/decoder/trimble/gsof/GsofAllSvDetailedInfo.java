/*
 * Decodes the all-SV detailed info record: a count byte followed by that many per-satellite
 * entries. The entry array can only be sized once the count has been read, so loaded() builds it
 * afterwards. toString then prints each entry with its flags in hex and its SNRs scaled.
 */
package decoder.trimble.gsof;

import decoder.trimble.TrimbleStruct;

import gnss.SatSystem;

import java.util.Arrays;

/**
 * Sub-Type 34 - All SV Detailed Info indicates the number of SVs used and the status of
 * each SV.
 */
@SuppressWarnings("ALL")
public class GsofAllSvDetailedInfo extends GsofRecord {

	/**
	 * Maps each sv_system code to a SatSystem; SvInfo.toString prints the raw code and does not
	 * use this mapping.
	 */
	public enum SvSystem {
		GPS(0, SatSystem.GPS),
		SBAS(1, SatSystem.SBAS),
		GLONASS(2, SatSystem.GLONASS),
		GALILEO(3, SatSystem.GALILEO),
		QZSS(4, SatSystem.QZSS),
		BDS(5, SatSystem.BDS);

		public final SatSystem gnss_2;
		public final short code;

		SvSystem(int code, SatSystem gnss) {
			this.gnss_2 = gnss;
			this.code = (short) code;
		}
	}

	public final Unsigned8	number_of_svs = new Unsigned8();
	public SvInfo[] 		sv_info;

	/**
	 * Until loaded() runs, sv_info is null and toString prints SV_INFO=null; a count of 0 gives an
	 * empty array, which prints as [].
	 */
	@Override
	public void loaded() {
		sv_info = array(new SvInfo[number_of_svs.get()]);
	}

	@Override
	public String toString() {
		return super.toString() + " NUMBER_OF_SVS=" + number_of_svs.get() + " SV_INFO=" + Arrays.toString(sv_info);
	}

	public static class SvInfo extends TrimbleStruct {
		public final Unsigned8	prn	= new Unsigned8();
		public final Unsigned8	sv_system	= new Unsigned8();
		public final Unsigned8	sv_flags1	= new Unsigned8();
		public final Unsigned8	sv_flags2	= new Unsigned8();
		public final Signed8	elevation	= new Signed8();
		public final Unsigned16	azimuth	= new Unsigned16();
		public final Unsigned8	snr_l1 = new Unsigned8();
		public final Unsigned8	snr_l2	= new Unsigned8();

		/**
		 * The SNR bytes are divided by 4.0, so a raw 180 prints as 45.0; elevation is signed and
		 * can print negative.
		 */
		@Override
		public String toString() {
			return "PRN=" + prn.get()
					+ " SV_SYSTEM=" + sv_system.get()
					+ " SV_FLAGS1=0x" + String.format("%02x", sv_flags1.get())
					+ " SV_FLAGS2=0x" + String.format("%02x", sv_flags2.get())
					+ " ELEVATION=" + elevation.get()
					+ " AZIMUTH=" + azimuth.get()
					+ " SNR_L1=" + snr_l1.get()/4.0
					+ " SNR_L2=" + snr_l2.get()/4.0;
		}
	}
}
