/*
 * Declares the GLOCLOCK message body, with reserved and padding fields among its values, and
 * prints it as one comma-separated line.
 */
package decoder.novatel.messages;

import decoder.novatel.IsMessage;
import decoder.novatel.MessageID;
import decoder.novatel.NovatelBody;

import java.util.Locale;

@IsMessage(MessageID.GLOCLOCK)
public class GloclockBody extends NovatelBody {

	public final Unsigned32 reserved0 = new Unsigned32();
	public final Float64 reserved1 = new Float64();
	public final Float64 reserved2 = new Float64();
	public final Unsigned8 sat_type = new Unsigned8();
	public final Unsigned8 N4 =  new Unsigned8();
	public final Unsigned16 padding1 =  new Unsigned16();

	public final Float64 tau_GPS = new Float64(); // Time difference between GPS and GLONASS timescale (s)
	public final Unsigned16 NA = new Unsigned16(); // Calendar number of the current day within the 4-year period
	public final Unsigned16 padding2 = new Unsigned16();
	public final Float64 tau_C = new Float64();
	public final Float64 b1 = new Float64();
	public final Float64 b2 = new Float64();
	public final Unsigned8 Kp =  new Unsigned8();
	// no checkSum

	@Override
	public String toString() {
		// Locale.ENGLISH fixes the decimal point as a dot under any default locale, so commas only
		// separate columns; both padding fields are skipped, leaving 11 columns, and doubles use
		// nine fraction digits, so 0.5 prints as 5.000000000e-01.
		return String.format(Locale.ENGLISH,"%d,%.9e,%.9e,%d,%d,%.9e,%d,%.9e,%.9e,%.9e,%d", reserved0.get(), reserved1.get(), reserved2.get(), sat_type.get(), N4.get(),
				tau_GPS.get(), NA.get(), tau_C.get(), b1.get(), b2.get(), Kp.get());
	}
}
