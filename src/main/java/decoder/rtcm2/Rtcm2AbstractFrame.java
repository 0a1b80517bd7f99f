package decoder.rtcm2;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Holds a frame as 30-bit words. Bits 29..6 carry 24 data bits and 5..0 carry parity. Bits 31..30
 * carry the last two bits of the preceding word, which the parity depends on. Field objects claim
 * data bits in the order they are created.
 */
public abstract class Rtcm2AbstractFrame {

	/**
	 * Index of the next word append() writes.
	 */
	protected int idx;
	/**
	 * Next free data bit, advanced by each Field constructor. With 24 data bits per word, bit 48
	 * starts word 2.
	 */
	protected int bitOffset = 0;
	public final long[] words;

	public Rtcm2AbstractFrame(int frameLength) {
		words = new long[frameLength];
	}

	public abstract boolean full();

	/**
	 * Returns the byte array size for this frame as it would be sent in the
	 * serial stream with parity bits
	 *
	 * @return five bytes per word of this frame
	 */
	public int getByteSize() {
		// Each word is 30 bits and each character carries 6 bits, so a word takes 5 characters.
		return this.words.length * 5;
	}

	/**
	 * Codes a word in a buffer at the specified offset. 5 characters will be
	 * written and will include the parity bits.
	 *
	 * @param word
	 * @param to
	 * @param offset
	 */
	public static void code(long word, byte[] to, int offset) {
		// Keeps the data and the two chaining bits at 31..30 and clears the old parity bits, so
		// makeParity sees only its inputs.
		long l = word & 0xFFFFFFC0L;
		long w = l | Rtcm2Decoder.makeParity(l);
		// Parity is computed on the plain data. When the previous word's last bit (bit 30) is set,
		// the data bits are sent complemented; Rtcm2Decoder.parity() undoes this before checking.
		if ((w & 0x40000000) != 0) {
			w ^= Rtcm2Decoder.W_DATA_MASK;
		}
		// Each character holds 6 bits in reversed order, with bit 6 set. That keeps the byte in
		// 0x40..0x7F, the only range eatByte accepts.
		to[offset + 0] = (byte) (Rtcm2Decoder.REVERSE_BITS[(int) ((w >> 24) & 0x3F)] | 64);
		to[offset + 1] = (byte) (Rtcm2Decoder.REVERSE_BITS[(int) ((w >> 18) & 0x3F)] | 64);
		to[offset + 2] = (byte) (Rtcm2Decoder.REVERSE_BITS[(int) ((w >> 12) & 0x3F)] | 64);
		to[offset + 3] = (byte) (Rtcm2Decoder.REVERSE_BITS[(int) ((w >> 6) & 0x3F)] | 64);
		to[offset + 4] = (byte) (Rtcm2Decoder.REVERSE_BITS[(int) ((w) & 0x3F)] | 64);
	}

	public void append(long word) {
		if (full()) {
			throw new IllegalStateException("Frame buffer is full");
		}
		this.words[idx++] = word;
	}

	public void fin() {
		// To be overriden in subclasses
	}

	/**
	 * Encodes this frame to be sent over the serial line: with parity bits and
	 * an extra 'P' character in front of it.
	 *
	 * @return a byte[] the size of Rtcm2AbstractFrame.getByteSize()+1, almost
	 *         ready to be sent over a serial line.
	 */
	public byte[] encodeFirst() {
		// The frame is encoded as if 'R' (1010010) had been sent before it
		byte[] e = this.encode((byte) 'R');
		byte[] e2 = new byte[e.length + 1];
		System.arraycopy(e, 0, e2, 1, e.length);
		// 'P' and 'R' both reverse to a value whose low two bits are 10, so chaining from 'R'
		// matches the 'P' actually sent.
		e2[0] = (byte) 'P';
		return e2;
	}

	/**
	 * Encodes this frame to be sent over the serial line: with parity bits,
	 * chained to the character sent before it.
	 *
	 * @param prefix the character sent before this frame; two of its bits are
	 *               used as the last parity bits of the previous word.
	 * @return a byte[] the size of Rtcm2AbstractFrame.getByteSize(), almost ready
	 *         to be sent over a serial line.
	 */
	public byte[] encode(byte prefix) {
		// The low two bits of the reversed prefix are the previous word's last two bits. They go
		// to bits 31..30 of the first word.
		short pfx = (short) (Rtcm2Decoder.REVERSE_BITS[prefix & 0x3F] & 0x03);
		long w = words[0] | (pfx << 30);
		byte[] resbuf = new byte[this.words.length * 5];
		code(w, resbuf, 0);
		for (int i = 1; i < this.words.length; i++) {
			// Each later word chains to the last character just written, so words must be coded in
			// order.
			w = (((long) ((short) (Rtcm2Decoder.REVERSE_BITS[resbuf[i * 5 - 1] & 0x3F] & 0x03)) << 30))
					| (words[i] & Rtcm2Decoder.W_DATA_MASK);
			code(w, resbuf, i * 5);
		}
		return resbuf;
	}

	public class FlagField extends Field {
		public final String name;

		public FlagField(String name) {
			super(1);
			this.name = name;
		}

		public boolean getBool() {
			return this.getRaw() == 1L;
		}

		public void setBool(boolean value) {
			this.setRaw(value ? 1L : 0L);

		}

		@Override
		public String toString() {
			return name + (this.getBool() ? "+" : "-");
		}
	}

	public class Field {
		public final int bitSize;
		public final int bitOffset;
		/**
		 * Offset in the frame
		 */
		public final int wordIdx;
		/**
		 * Offset in the word
		 */
		public final int wordOffset;
		public final boolean signed;
		public final long wordMask;

		public Field(int bitSize, boolean signed) {
			this.bitSize = bitSize;
			// The qualified name is needed because Field's own bitOffset hides the frame's
			// counter.
			this.bitOffset = Rtcm2AbstractFrame.this.bitOffset;
			this.signed = signed;
			Rtcm2AbstractFrame.this.bitOffset += bitSize;
			// A field must fit within one word's 24 data bits (ioff + bitSize <= 24); longer
			// values are split into two Fields joined by MultipartField. For example, rsidx at bit
			// 14 with 10 bits gives wordIdx 0, wordOffset 6 and wordMask 0xFFC0.
			this.wordIdx = this.bitOffset / 24;
			int ioff = this.bitOffset % 24;
			this.wordOffset = 30 - ioff - bitSize;
			this.wordMask = ((1L << (30 - ioff)) - 1) - ((1L << wordOffset) - 1);
		}

		public Field(int bitSize) {
			this(bitSize, false);
		}

		public long getRaw() {
			return this.signed ? this.getS() : this.getU();
		}

		public long getU() {
			return (Rtcm2AbstractFrame.this.words[this.wordIdx] & this.wordMask) >> wordOffset;
		}

		public long getS() {
			// Sign extends if MSB is 1
			long x = this.getU();
			// For example, an 8-bit 0xFF reads as 255 - 256 = -1.
			if (((1 << (this.bitSize - 1)) & x) != 0) {
				x -= 1 << this.bitSize;
			}
			return x;
		}

		public void setRaw(long value) {
			// Negative values are stored in two's complement, and bits beyond bitSize are dropped
			// by the mask.
			long l = this.signed && value < 0 ? value + (1 << this.bitSize) : value;
			Rtcm2AbstractFrame.this.words[this.wordIdx] &= ~wordMask;
			Rtcm2AbstractFrame.this.words[this.wordIdx] |= (l << wordOffset) & wordMask;
		}

		@Override
		public String toString() {
			return String.valueOf(this.getRaw());
		}
	}

	public class ScaledField extends Field {
		public final double scale;

		public ScaledField(int bitSize, boolean signed, double scale) {
			super(bitSize, signed);
			this.scale = scale;
		}

		public double getDouble() {
			return this.getRaw() * scale;
		}

		public void setDouble(double value) {
			// Truncates toward zero: 1.0 with scale 0.6 stores 1 and reads back 0.6.
			this.setRaw(BigDecimal.valueOf(value).divide(BigDecimal.valueOf(scale), 0, RoundingMode.DOWN).longValue());
		}

		@Override
		public String toString() {
			return String.valueOf(this.getDouble());
		}
	}

	public class MultipartField {
		public final Field f1;
		public final Field f2;

		public MultipartField(Field f1, Field f2) {
			this.f1 = f1;
			this.f2 = f2;
		}

		public long getRaw() {
			// f1 supplies the high bits.
			return (f1.getRaw() << f2.bitSize) + f2.getRaw();
		}

		public void setRaw(long value) {
			f1.setRaw(value >> f2.bitSize);
			// For example, 0x12345678 split over 8+24 bits stores 0x12 and 0x345678.
			f2.setRaw(((1 << f2.bitSize) - 1) & value);
		}

		@Override
		public String toString() {
			return String.valueOf(this.getRaw());
		}
	}

	public class MultipartScaledField extends MultipartField {
		private final double scale;

		public MultipartScaledField(Field f1, Field f2, double scale) {
			super(f1, f2);
			this.scale = scale;
		}

		public double getDouble() {
			return this.getRaw() * scale;
		}

		public void setDouble(double value) {
			this.setRaw(BigDecimal.valueOf(value).divide(BigDecimal.valueOf(scale), 0, RoundingMode.DOWN).longValue());
		}

		@Override
		public String toString() {
			return String.valueOf(this.getDouble());
		}
	}

}
