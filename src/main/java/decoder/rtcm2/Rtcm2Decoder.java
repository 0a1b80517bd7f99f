package decoder.rtcm2;

public class Rtcm2Decoder {

	/**
	 * Maps each 6-bit value to the same bits in reverse order.
	 */
	public static final short[] REVERSE_BITS = new short[64];
	static {
		// Reverse each bit from the original signal
		for (int i = 0; i < REVERSE_BITS.length; i++) {
			REVERSE_BITS[i] = (short) ((i & 1) << 5 // [0] -> [5]
					| (i & 2) << 3 // [1] -> [4]
					| (i & 4) << 1 // [2] -> [3]
					| (i & 8) >>> 1 // [3] -> [2]
					| (i & 16) >>> 3 // [4] -> [1]
					| (i & 32) >>> 5 // [5] -> [0]
			);
		}
	}

	/**
	 * Each mask selects the word bits that feed one parity bit.
	 */
	private static final long PB1 = -1155582848L;
	private static final long PB2 = 1569692224L;
	private static final long PB3 = -1362637568L;
	private static final long PB4 = 1466164864L;
	private static final long PB5 = 1806824256L;
	private static final long PB6 = -1954903616L;
	public static final long INT_MASK = -1L;

	/**
	 * 1 where the byte has an odd number of set bits.
	 */
	public static final byte[] PARITY_OF = new byte[256];
	static {
		for (int i = 0; i < PARITY_OF.length; i++) {
			PARITY_OF[i] = (byte) ((i & 1) ^ ((i & 2) >>> 1) ^ ((i & 4) >>> 2)
					^ ((i & 8) >>> 3) ^ ((i & 16) >>> 4) ^ ((i & 32) >>> 5)
					^ ((i & 64) >>> 6) ^ ((i & 128) >>> 7));
		}
	}
	private static final int PFAILS_MAX = 30;

	/**
	 * Returns six parity bits, with PB1's at bit 5 and PB6's at bit 0. Each is the XOR of the
	 * masked word's low 32 bits.
	 */
	public static short makeParity(long word) {
		long[] test = new long[] { PB1 & word, PB2 & word, PB3 & word, PB4 & word,
				PB5 & word, PB6 & word };
		short t = 0;
		for (int i = 0; i < 6; i++) {
			t <<= 1;
			t |= (PARITY_OF[(int) (test[i] & 0xFF)]
					^ PARITY_OF[(int) ((test[i] >> 8) & 0xFF)]
					^ PARITY_OF[(int) ((test[i] >> 16) & 0xFF)]
					^ PARITY_OF[(int) ((test[i] >> 24) & 0xFF)]);
		}
		return t;
	}
	public static final long W_DATA_MASK = 0x3FFFFFC0;

	/**
	 * Returns 0 on mismatch, so a zero word is rejected too. Otherwise returns the word with its
	 * data un-complemented and bits 31..30 left in place.
	 */
	public static long parity(long word) {
		if (word == 0) {
			return 0; // Parity fail
		}
		long w0 = word;
		if ((word & 0x40000000) != 0) {
			word ^= W_DATA_MASK;
		}
		long t = makeParity(word);
		if (t != (w0 & 0x3F)) {
			word = 0; // Parity fails
		}
		return word;
	}

	/**
	 * Cuts fields from bit 29 downward; sizes 8,6,10 give bits 29..22, 21..16 and 15..6. The sizes
	 * should total at most 30.
	 */
	public static int[] breakWord(long word, int... sizes) {
		int[] result = new int[sizes.length];
		int ofs = 30;
		for (int i = 0; i < sizes.length; i++) {
			int b = sizes[i];
			ofs -= b;
			result[i] = (int) ((word >> ofs) & ((1L << b) - 1));
		}
		return result;
	}

	/**
	 * Takes (size, value) pairs, most significant first. Values are not masked, so each must fit
	 * its size.
	 */
	public static final long makeWord(int... szdata) {
		long result = 0;
		for (int i = 0; i < szdata.length; i += 2) {
			result = (result << szdata[i]) | szdata[i + 1];
		}
		return result;
	}

	public enum State {
		SYNCING_WORDS, SYNCING_FRAMES, READING_HEADER, FILLING_FRAME
	}

	private State state;
	private long nextWord;
	private int offset;
	private long word, word1;
	private Rtcm2Frame frame;
	private int pfails;

	public Rtcm2Decoder() {
		this.reset();
	}

	public void reset() {
		word = 0;
		nextWord = 0;
		// Starting at -30 means the first five accepted characters fill one whole word before any
		// check.
		offset = -30;
		state = State.SYNCING_WORDS;
		frame = null;
		pfails = 0;
	}

	private void appendByte(short b) {
		nextWord = ((nextWord << 6) | b) & Rtcm2Decoder.INT_MASK;
		offset += 6;
	}

	private boolean parityCheck() {
		long w = parity(word);
		if (w != 0) {
			word = w;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Reads a byte. If it carries part of the signal, it is added to the
	 * internal buffer.
	 *
	 * @param _b the byte read from the stream
	 * @return true if this byte completed a frame, available through
	 *         {@link Rtcm2Decoder#getFrame()}; false if not
	 */
	public boolean eatByte(byte _b) {
		short b = (short) (_b & 0x0FF);
		// Only characters whose top bits are 01 carry data; all others are skipped without
		// touching state.
		if ((b >> 6) == 1) {
			b = REVERSE_BITS[b & 0x3F];
			if (offset < 0) { // Not enough bits + parity
				this.appendByte(b);
				if (offset >= 0) {
					// This is a special case only triggered once when offset
					// changes from negative to positive. Extract word and keep the
					// other bits in nextWord
					word = nextWord >> offset;
					// Clears the bits moved into word, leaving only the remainder in nextWord.
					nextWord ^= (word << offset);
				}
			} else if (state == State.SYNCING_WORDS) {
				this.appendByte(b);
				// We will try to find a parity match (that is, a valid 30bit word)
				while (offset > 6) {// Plenty of data, try to find a word
					if (this.parityCheck()) {
						state = State.SYNCING_FRAMES;
						return this.eatWord();
					}
					offset -= 6;
					word = ((word << 6) | (nextWord >> offset)) & INT_MASK;
					nextWord ^= ((nextWord >> offset) << offset);
				}
			} else {
				// SYNCING_FRAMES, READING_HEADER or FILLING_FRAME
				this.appendByte(b);
				if (offset >= 30) {
					// We have a full word
					offset -= 30;
					// Shifting by 30 leaves the previous word's last two bits at 31..30 for the
					// parity check.
					word = ((word << 30) | (nextWord >> offset)) & INT_MASK;
					// Remove the bits moved into 'word' from nextWord
					nextWord ^= ((nextWord >> offset) << offset);
					// Okay, check parity
					if (!this.parityCheck()) {
						// pfails counts failures in total and is cleared only at the limit or by
						// reset(), so 30 scattered failures also force a full resync. Any failure
						// drops the frame being built.
						pfails++;
						if (pfails >= PFAILS_MAX) {
							pfails = 0;
							state = State.SYNCING_WORDS;
						} else {
							state = State.SYNCING_FRAMES;
						}
						return false;
					} else {
						return this.eatWord();
					}
				}
			}
		}
		return false;
	}

	private boolean eatWord() {
		switch (state) {
		case SYNCING_FRAMES: // We have found a word, let's see if it's the
			// preamble; if so, the next word completes the header
			word1 = word;
			// Header word 1 holds the preamble (8 bits), type (6) and station (10).
			int[] fields = Rtcm2Decoder.breakWord(word, 8, 6, 10);
			int pre = fields[0];
			if (pre == Rtcm2Frame.PREAMBLE) {
				state = State.READING_HEADER;
			}
			break;
		case READING_HEADER: // The second header word has arrived; build the
			// frame from both header words
			int ftype = Rtcm2Decoder.breakWord(word1, 8, 6, 10)[1];
			// Types without a subclass here become a plain Rtcm2Frame.
			switch (ftype) {
			case 3:
				frame = new Rtcm2Frame3(word1, word);
				break;
			case 18:
				frame = new Rtcm2Frame18(word1, word);
				break;
			case 19:
				frame = new Rtcm2Frame19(word1, word);
				break;
			case 22:
				frame = new Rtcm2Frame22(word1, word);
				break;
			default:
				frame = new Rtcm2Frame(word1, word);
				break;
			}
			// A length of 0 makes the frame complete with just the two header words.
			if (frame.full()) { // Short frames only have two words
				frame.fin();
				state = State.SYNCING_FRAMES;
				return true;
			} else {
				state = State.FILLING_FRAME;
			}
			break;
		case FILLING_FRAME:
			frame.append(word & 0xFFFFFFFFL);
			if (frame.full()) {
				frame.fin();
				state = State.SYNCING_FRAMES;
				return true;
			}
			break;
		case SYNCING_WORDS:
			break;
		}
		return false;
	}

	public State getState() {
		return state;
	}

	/**
	 * The frame is complete only right after eatByte returns true; the next header replaces it,
	 * possibly with a partial frame.
	 */
	public Rtcm2Frame getFrame() {
		return this.frame;
	}
}
