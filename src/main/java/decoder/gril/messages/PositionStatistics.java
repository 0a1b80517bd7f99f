package decoder.gril.messages;

import decoder.Parametric;
import decoder.gril.GrilMessage;

import javolution.io.Struct;

public class PositionStatistics extends GrilMessage {
	/**
	 * Declaration order is the wire order: eight single-byte values, then the checksum byte, nine
	 * bytes in all.
	 */
	public final Struct.Unsigned8 type = new Struct.Unsigned8();
	public final Struct.Unsigned8 gpsLocked = new Struct.Unsigned8();
	public final Struct.Unsigned8 gloLocked = new Struct.Unsigned8();
	public final Struct.Unsigned8 gpsAvail = new Struct.Unsigned8();
	public final Struct.Unsigned8 gloAvail = new Struct.Unsigned8();
	public final Struct.Unsigned8 gpsUsed = new Struct.Unsigned8();
	public final Struct.Unsigned8 gloUsed = new Struct.Unsigned8();
	public final Struct.Unsigned8 fixProg = new Struct.Unsigned8();
	public final Struct.Unsigned8 cs = new Struct.Unsigned8();

	/*
	struct	{
		BYTE	type;		// Solution type
		BYTE	gpsLocked;	// GPS locked with L2P
		BYTE	gloLocked;	// GLO locked with L2P
		BYTE	gpsAvail;	// GPS in view
		BYTE	gloAvail;	// GLO in view
		BYTE	gpsUsed;	// GPS in solution
		BYTE	gloUsed;	// GLO in solution
		BYTE	fixProg;	// Fix progress 0-99 (byte)
		BYTE	cs;
	}
	*/

	@Override
	public String toString() {
		// A type code with no SolutionType constant falls back to its decimal value.
		return super.toString() + " TYPE=" + Parametric.findStringByParameter((int)(type.get()), SolutionType.values(), String.valueOf(type.get())) +
				" GPS_LOCKED="+gpsLocked.get() +
				" GLO_LOCKED="+gloLocked.get() +
				" GPS_AVAIL="+gpsAvail.get() +
				" GLO_AVAIL="+gloAvail.get() +
				" GPS_USED="+gpsUsed.get() +
				" GLO_USED="+gloUsed.get() +
				" FIX_PROG="+String.format("%02d%%", fixProg.get()) +
				" CS="+String.format("0x%02x", cs.get());
	}
}
