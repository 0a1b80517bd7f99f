/*
 * Describes type 22 frames, whose optional data words are read only as far as the length allows.
 * Word 2 holds three signed L1 offsets, word 3 the flags and antenna height, and word 4 three
 * signed L2 offsets, in field declaration order.
 */
package decoder.rtcm2;

import java.util.Locale;

public class Rtcm2Frame22 extends Rtcm2Frame {

	/**
	 * Signed 8-bit values span -128 to 127 at 1/256 each; a raw byte 0xFE reads as -2, or
	 * -0.0078125.
	 */
	public final ScaledField l1dx = new ScaledField(8, true, 16 / 4096d);
	public final ScaledField l1dy = new ScaledField(8, true, 16 / 4096d);
	public final ScaledField l1dz = new ScaledField(8, true, 16 / 4096d);
	public final Field reserved = new Field(2);
	public final FlagField gs = new FlagField("GS");
	public final FlagField at = new FlagField("AT");
	public final FlagField ap = new FlagField("AP");
	public final FlagField nh = new FlagField("NH");
	public final ScaledField antenna_height = new ScaledField(18, false,
			0.00390625);
	public final ScaledField l2dx = new ScaledField(8, true, 0.0625);
	public final ScaledField l2dy = new ScaledField(8, true, 0.0625);
	public final ScaledField l2dz = new ScaledField(8, true, 0.0625);

	/**
	 * <ul>
	 * <li>Length 1 -&gt; no antenna height, no dL2s</li>
	 * <li>Length 2 -&gt; antenna height but no dL2s</li>
	 * <li>Length 3 -&gt; antenna height &amp; dL2s</li>
	 * </ul>
	 *
	 * @param word1
	 * @param word2
	 */
	public Rtcm2Frame22(long word1, long word2) {
		super(word1, word2);
	}

	public Rtcm2Frame22(boolean hasAnt, boolean hasL2) {
		// L2 offsets need the antenna word before them, so asking for L2 without an antenna gives
		// length 1.
		super(22, hasL2 && hasAnt ? 3 : hasAnt ? 2 : 1);
	}

	@Override
	public void fin() {
		// All fields are created with the frame, so there is nothing to build here.
		super.fin();
	}

	@Override
	public String toString() {
		StringBuffer sb = this.words12toString();
		// L1
		sb.append(String.format(Locale.US, "%.4f,", this.l1dx.getDouble()))
				.append(String.format(Locale.US, "%.4f,", this.l1dy.getDouble()))
				.append(String.format(Locale.US, "%.4f", this.l1dz.getDouble()))
				.append(";");
		// Antenna height
		if (this.length.getRaw() > 1) {
			// The words array has only length + 2 entries, so reading word 3 or 4 fields beyond
			// that would fail.
			sb.append(reserved).append(",").append(gs).append(",").append(at).append(",")
					.append(ap).append(",").append(nh).append(",")
					.append(
							String.format(Locale.US, "%.4f", this.antenna_height.getDouble()))
					.append(";");
		}
		// L2
		if (this.length.getRaw() > 2) {
			sb.append(String.format(Locale.US, "%.4f,", this.l2dx.getDouble()))
					.append(String.format(Locale.US, "%.4f,", this.l2dy.getDouble()))
					.append(String.format(Locale.US, "%.4f", this.l2dz.getDouble()))
					.append(";");
		}
		return sb.toString();
	}
}
