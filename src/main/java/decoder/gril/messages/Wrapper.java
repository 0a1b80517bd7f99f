/*
 * Wraps relayed data in a GRIL message whose body is a one-byte sub-message ID, a data block and a
 * two-character hex checksum. The data and checksum arrays are sized from the caller's length or,
 * after a frame is read, in loaded() from the body length. fin() stamps the ID and body length
 * before the checksum is computed, and valid() compares the stored characters with checksum(2).
 */
package decoder.gril.messages;

import decoder.gril.GrilMessage;
import decoder.gril.GrilMessageId;

import javolution.io.Struct;

public class Wrapper extends GrilMessage {

	/**
	 * Three body bytes go to sid and the two checksum characters.
	 */
	public static final int MAX_DATA_LENGTH = MAX_BODY_LENGTH - 3;
	/**
	 * Sub-message ID, should be an ASCII character
	 */
	public final Struct.Unsigned8 sid = new Unsigned8();
	/**
	 * Internal data relayed by this wrapper
	 */
	public Struct.Unsigned8[] data;
	/**
	 * checksum (ascii-coded)
	 */
	public Struct.Unsigned8[] cs;

	public Wrapper() {
		super();
	}

	public Wrapper(int datalen) {
		super();
		this.data = array(new Struct.Unsigned8[datalen]);
		this.cs = array(new Struct.Unsigned8[2]);
	}

	@Override
	public void loaded() {
		// E.g. a body length of 10 leaves 7 data bytes.
		this.data = array(new Struct.Unsigned8[this.getLengthOfBody() - 3]);
		this.cs = array(new Struct.Unsigned8[2]);
	}

	@Override
	public void fin() {
		this.setMessageId(GrilMessageId.WRAPPER);
		this.setLengthOfBody();
		// Compute and set checksum
		String csval = String.format("%02x", checksum(2)).toUpperCase();
		// Upper-case hex digits are written as ASCII codes, e.g. 10 becomes "0A".
		cs[0].set((short) csval.charAt(0));
		cs[1].set((short) csval.charAt(1));
	}

	@Override
	public boolean valid() {
		// Hex parsing accepts either case. A non-hex checksum character makes
		// the frame invalid.
		try {
			return (checksum(2) == Integer.parseInt("" + (char)cs[0].get() + (char)cs[1].get(), 16));
		} catch (NumberFormatException e) {
			return false;
		}
	}

	@Override
	public String toString() {
		String s = super.toString() + " sid=" + (char) sid.get() + " data=";
		for (Struct.Unsigned8 i : data) {
			short c = i.get();
			// Backslashes are doubled so they cannot be mistaken for the \xNN escapes used for
			// control characters.
			if (c == '\\') {
				s += "\\\\";
			} else if (c < 32) {
				s += String.format("\\x%02x", c);
			} else {
				s += (char) c;
			}
		}
		return s + " cs=0x"+(char)cs[0].get()+(char)cs[1].get();
	}
}
