/*
 * Declares the GPSEPHEM message body as a run of unsigned words and doubles and formats every
 * field, in declaration order, as one comma-separated line. Most doubles print in scientific
 * notation with nine fraction digits, while tow and toe print in fixed notation.
 */
package decoder.novatel.messages;

import decoder.novatel.IsMessage;
import decoder.novatel.MessageID;
import decoder.novatel.NovatelBody;

@IsMessage(MessageID.GPSEPHEM)
public class GpsephemBody extends NovatelBody {
	
	public final Unsigned32 PRN = new Unsigned32();           // unsigned long
	public final Float64	tow = new Float64();              // double
	public final Unsigned32 health = new Unsigned32();
	public final Unsigned32 IODE1 = new Unsigned32();
	public final Unsigned32 IODE2 = new Unsigned32();
	public final Unsigned32 week = new Unsigned32();
	public final Unsigned32 z_week = new Unsigned32();
	public final Float64	toe = new Float64();		  // double
	public final Float64	A = new Float64();                // double
	public final Float64	DeltaN = new Float64();           // double
	public final Float64	M0 = new Float64();               // double
	public final Float64	ecc = new Float64();              // double
	public final Float64	omega = new Float64();            // double
	public final Float64	cuc = new Float64();              // double
	public final Float64	cus = new Float64();              // double
	public final Float64	crc = new Float64();              // double
	public final Float64	crs = new Float64();              // double
	public final Float64	cic = new Float64();              // double
	public final Float64	cis = new Float64();              // double
	public final Float64	I0 = new Float64();               // double
	public final Float64	dotI = new Float64();             // double
	public final Float64	omega0 = new Float64();           // double
	public final Float64	dotomega = new Float64();         // double
	public final Unsigned32 iodc = new Unsigned32();
	public final Float64	toc = new Float64();        // double
	public final Float64	tgd = new Float64();              // double
	public final Float64	af0 = new Float64();              // double
	public final Float64	af1 = new Float64();              // double
	public final Float64	af2 = new Float64();              // double
	/**
	 * Held as the raw word; only the printed form is reduced to FALSE for 0 and TRUE for any other
	 * value.
	 */
	public final Unsigned32 AS = new Unsigned32();            // == 0 false
	public final Float64	N = new Float64();                // double
	public final Float64	URA = new Float64();  // double
	// no checkSum
	
	@Override
	public String toString() {
		// %.1f rounds tow and toe to one decimal, so 345599.96 prints as 345600.0, whereas toc,
		// though declared the same way, goes through %.9e; iodc and the other unsigned words use
		// %d, and N and URA come after the AS flag.
		return printf("%d,%.1f,%d,%d,%d,%d,%d,%.1f,%.9e,%.9e,%.9e,%.9e,%.9e,%.9e,%.9e,%.9e,%.9e,%.9e,%.9e,%.9e,%.9e,%.9e,%.9e,%d,%.9e,%.9e,%.9e,%.9e,%.9e,%s,%.9e,%.9e", PRN.get(), tow.get(), health.get(), IODE1.get(), IODE2.get(), 
				week.get(), z_week.get(), toe.get(), A.get(), DeltaN.get(), M0.get(), ecc.get(), omega.get(), cuc.get(), cus.get(),
				crc.get(), crs.get(), cic.get(), cis.get(), I0.get(), dotI.get(), omega0.get(), dotomega.get(), iodc.get(), toc.get(),
				tgd.get(), af0.get(), af1.get(), af2.get(), (AS.get() == 0) ? "FALSE":"TRUE" , N.get(), URA.get());

	}
}
