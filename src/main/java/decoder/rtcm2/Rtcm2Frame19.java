/*
 * Describes type 19 frames with the same layout as type 18: word 2 carries two 2-bit fields and a
 * 20-bit time, and each Satellite created by fin() takes the next two words, its fields laid out
 * in creation order.
 */
package decoder.rtcm2;

import java.util.Locale;

public class Rtcm2Frame19 extends Rtcm2Frame {

	public final Field f = new Field(2);
	public final Field sm = new Field(2);
	public final Field gnss_time_us = new Field(20);
	public Satellite[] satellites;

	public Rtcm2Frame19(int nSats) {
		super(19, nSats * 2 + 1);
		fin();
	}

	public Rtcm2Frame19(long word1, long word2) {
		super(word1, word2);
	}

	@Override
	public void fin() {
		// Each satellite needs two words after the time word, so length 5 yields two satellites.
		this.satellites = new Satellite[(int) ((this.length.getRaw() - 1) / 2)];
		for (int i = 0; i < this.satellites.length; i++) {
			this.satellites[i] = new Satellite();
		}
	}

	@Override
	public String toString() {
		// The 20-bit time is printed divided by 1e6, so a raw 600000 shows as 0.600000.
		StringBuffer sb = this.words12toString().append(f).append(",").append(sm)
				.append(",")
				.append(String.format(Locale.US, "%.6f", gnss_time_us.getRaw() / 1e6))
				.append(";");
		for (Satellite sat : this.satellites) {
			sb.append(sat.m).append(",").append(sat.pc).append(",").append(sat.g)
					.append(",").append(sat.satellite_id).append(",")
					.append(sat.data_quality).append(",").append(sat.multipath_error)
					.append(",")
					.append(String.format(Locale.US, "%.2f", sat.pseudorange.getDouble()))
					.append(";");
		}
		return sb.toString();
	}

	public class Satellite {
		public final FlagField m = new FlagField("M");
		public final FlagField pc = new FlagField("P/C");
		public final FlagField g = new FlagField("G");
		public final Field satellite_id = new Field(5);
		public final Field data_quality = new Field(4);
		public final Field multipath_error = new Field(4);
		public final Field pseudorange_1 = new Field(8);
		public final Field pseudorange_234 = new Field(24);
		/**
		 * Pseudorange is the 32-bit joined value times 0.02; raw 50 gives 1.00.
		 */
		public final MultipartScaledField pseudorange = new MultipartScaledField(
				this.pseudorange_1, this.pseudorange_234, 0.02);
	}
}
