package decoder.gril.messages;

import decoder.gril.GrilMessage;

import gnss.Datetime;
import gnss.GnssUtils;

import javolution.io.Struct;

/**
 * Time of solution in milliseconds.
 * @see #getGpsTime(ReceiverDate)
 */
public class SolutionTime extends GrilMessage {
	public final Struct.Unsigned32 time = new Struct.Unsigned32();
	public final Struct.Unsigned8 type = new Struct.Unsigned8();
	public final Struct.Unsigned8 cs = new Struct.Unsigned8();

	/*
	struct	{
		DWORD	time;		// Time of solution in milliseconds
		BYTE	soltype;
		BYTE	cs;
	}
	*/

	@Override public String toString()	{
		// The result is ordered ms, sec, min, hour, hence the reversed format arguments; 3723004
		// ms prints as 01:02:03.004.
		long[] msmh = GnssUtils.separateMsSecMinHour(time.get());
		return super.toString() +
				" time="+String.format("%02d:%02d:%02d.%03d", msmh[3],msmh[2],msmh[1],msmh[0]) +
				" CS=0x"+String.format("%02x", cs.get());
	}

	/**
	 * @see GnssUtils#separateMsSecMinHour(long) and {@link Datetime}.
	 * @param receiverDate the last seen receiverDate message
	 * @return the value of the current gps time of receiver
	 */
	public long getGpsTime(ReceiverDate receiverDate) {
		// Adds the solution milliseconds to the receiver date, then converts from Unix to GPS
		// time; a date from another day shifts the result by whole days.
		return GnssUtils.unix2gps_leap(new Datetime(receiverDate.year.get(), receiverDate.month.get(), receiverDate.day.get())
			.addMillis(time.get())
			.getTime()
		);
	}
}
