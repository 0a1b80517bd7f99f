/*
 * Describes type 18 frames: word 2 holds two small fields and a 20-bit time, then fin() creates
 * one Satellite per pair of later words. Satellite fields draw from the frame's shared bit offset,
 * so fin() must run once, after the header fields, and before any satellite is read or printed.
 */
package decoder.rtcm2;

import java.util.Locale;

public class Rtcm2Frame18 extends Rtcm2Frame {

	public final Field f = new Field(2);
	public final Field reserved = new Field(2);
	public final Field gnss_time_us = new Field(20);
	public Satellite[] satellites;

	public Rtcm2Frame18(int nSats) {
		super(18, nSats * 2 + 1);
		fin();
	}

	public Rtcm2Frame18(long word1, long word2) {
		super(word1, word2);
	}

	@Override
	public void fin() {
		// Length counts the time word plus two words per satellite, e.g. length 7 gives 3
		// satellites in words 3 to 8.
		this.satellites = new Satellite[(int) ((this.length.getRaw() - 1) / 2)];
		for (int i = 0; i < this.satellites.length; i++) {
			this.satellites[i] = new Satellite();
		}
	}

	@Override
	public String toString() {
		StringBuffer sb = this.words12toString().append(f).append(",")
				.append(reserved).append(",")
				.append(String.format(Locale.US, "%.6f", gnss_time_us.getRaw() / 1e6))
				.append(";");
		for (Satellite sat : this.satellites) {
			sb.append(sat.m).append(",").append(sat.pc).append(",").append(sat.g)
					.append(",").append(sat.satellite_id).append(",")
					.append(sat.data_quality).append(",").append(sat.loss_of_continuity)
					.append(",")
					.append(String.format(Locale.US, "%.4f", sat.carrier_phase.getDouble()))
					.append(";");
		}
		return sb.toString();
	}

	public class Satellite {
		public final FlagField m = new FlagField("M");
		public final FlagField pc = new FlagField("P/C");
		public final FlagField g = new FlagField("G");
		public final Field satellite_id = new Field(5);
		public final Field data_quality = new Field(3);
		public final Field loss_of_continuity = new Field(5);
		public final Field carrier_phase_1 = new Field(8);
		public final Field carrier_phase_234 = new Field(24);
		/**
		 * Joins the 8-bit and 24-bit parts into 32 bits at 1/256 per unit; parts 1 and 0 give
		 * 65536.0.
		 */
		public final MultipartScaledField carrier_phase = new MultipartScaledField(
				this.carrier_phase_1, this.carrier_phase_234, 8 / 2048d);
	}
}
