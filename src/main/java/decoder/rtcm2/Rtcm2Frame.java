/*
 * Maps the two RTCM header words onto bit fields and holds the frame's words. Each field takes the
 * next bits from a shared offset when it is created, so declaration order fixes the layout: the
 * first three fields fill word 0, the next four fill word 1, and subclass fields begin at word 2.
 */
package decoder.rtcm2;

import java.util.Locale;

public class Rtcm2Frame extends Rtcm2AbstractFrame {

	public final Field preamble = new Field(8);
	public static final short PREAMBLE = Short.parseShort("01100110", 2);
	/**
	 * RTCM message type
	 */
	public final Field ftype = new Field(6);
	/**
	 * Reference Station ID. Valid values range from 0 to 1023.
	 */
	public final Field rsidx = new Field(10);
	/**
	 * Modified Z-count
	 */
	public final ScaledField z_count = new ScaledField(13, false, 0.6);
	/**
	 * Sequence number
	 */
	public final Field seqn = new Field(3);
	/**
	 * Frame length: number of data words after the two header words
	 */
	public final Field length = new Field(5);
	/**
	 * Station Health
	 */
	public final Field health = new Field(3);

	public Rtcm2Frame(int ftype, int dataLength) {
		super(dataLength + 2);
		this.preamble.setRaw(Rtcm2Frame.PREAMBLE);
		this.ftype.setRaw(ftype);
		this.length.setRaw(dataLength);
	}

	public Rtcm2Frame(long word1, long word2) {
		// The 5-bit length field of the second header word sizes the array, e.g. length 4 gives 6
		// words.
		super(Rtcm2Decoder.breakWord(word2, 13, 3, 5, 3)[2] + 2);
		this.words[0] = (word1 & 0xFFFFFFFFL);
		this.words[1] = (word2 & 0xFFFFFFFFL);
		idx = 2;
	}

	@Override
	public boolean full() {
		// Received frames start with idx at 2, so a frame with length 0 is full at once.
		return idx == this.length.getRaw() + 2;
	}

	@Override
	public String toString() {
		StringBuffer sb = this.words12toString();
		for (int i = 2; i < this.length.getRaw() + 2L; i++) {
			sb.append(String.format("%08x;", this.words[i]));
		}
		return sb.toString();
	}

	protected StringBuffer words12toString() {
		return new StringBuffer(this.getClass().getSimpleName()).append(":")
				.append(this.preamble).append(",").append(this.ftype).append(",")
				.append(this.rsidx).append(";")
				.append(String.format(Locale.US, "%.1f", z_count.getDouble()))
				.append(",").append(this.seqn).append(",").append(this.length)
				.append(",").append(this.health).append(";");
	}
}
