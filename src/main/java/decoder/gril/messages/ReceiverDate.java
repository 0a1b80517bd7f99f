package decoder.gril.messages;

import decoder.IParametric;
import decoder.Parametric;
import decoder.gril.GrilMessage;

import javolution.io.Struct;

/**
 * Binary version of $GPZDA
 */
public class ReceiverDate extends GrilMessage {
	/**
	 * Wire order: two-byte year, month, day, time base, checksum; six bytes in all.
	 */
	public final Struct.Unsigned16 year = new Struct.Unsigned16();
	public final Struct.Unsigned8 month = new Struct.Unsigned8();
	public final Struct.Unsigned8 day = new Struct.Unsigned8();
	public final Struct.Unsigned8 base = new Struct.Unsigned8();
	public final Struct.Unsigned8 cs = new Struct.Unsigned8();

	/*
	struct	{
		WORD	year;		// Year UTC
		BYTE	month;      // Month UTC
		BYTE	day;        // Day UTC
		BYTE	base;       // Time reference, see ReceiverReferenceTime
		BYTE	cs;
	}
	 */

	@Override
	public String toString() {
		// Printed as day.month.year without padding; RESERVED is passed as the fallback for base
		// codes with no match.
		return super.toString() +
				" DATE="+day.get()+"."+month.get()+"."+year.get()+" "+Parametric.findByParameter((short)base.get(), ReceiverReferenceTime.values(), ReceiverReferenceTime.RESERVED) +
				" CHECKSUM=0x"+String.format("%02x", cs.get());
	}

	/**
	 * Codes are the ordinals, so GPS is 0 and RESERVED is 4; reordering the constants changes
	 * decoding.
	 */
	public enum ReceiverReferenceTime implements IParametric<Short> {
		GPS,
		UTC_USNO,
		GLONASS,
		UTC_SU,
		RESERVED;

		@Override
		public Short getParameter() {
			return (short)ordinal();
		}
	}
}
