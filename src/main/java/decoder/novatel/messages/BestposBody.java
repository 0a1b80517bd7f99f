/*
 * Declares the BESTPOS message body as typed fields and renders every field, reserved bytes
 * included, as one comma-separated line whose argument order follows the declarations.
 */
package decoder.novatel.messages;

import decoder.novatel.IsMessage;
import decoder.novatel.MessageID;
import decoder.novatel.NovatelBody;

@IsMessage(MessageID.BESTPOS)
public class BestposBody extends NovatelBody {

	public final Unsigned32 sol_stat = new Unsigned32();
	public final Unsigned32 pos_type = new Unsigned32();
	public final Float64 lat = new Float64();
	public final Float64 lon = new Float64();
	public final Float64 hgt = new Float64();
	public final Float32 undulation = new Float32();
	public final Unsigned32 datum_id = new Unsigned32();
	public final Float32 lat_sd = new Float32();
	public final Float32 lon_sd = new Float32();
	public final Float32 hgt_sd = new Float32();
	/**
	 * Unlike the numeric fields, this one is built with a size argument of 4.
	 */
	public final UTF8String stn_idN = new UTF8String(4);
	public final Float32 diff_age = new Float32();
	public final Float32 sol_age = new Float32();
	public final Unsigned8 NSVs = new Unsigned8();
	public final Unsigned8 NsolnSVs = new Unsigned8();
	public final Unsigned8 NggL1 = new Unsigned8();
	public final Unsigned8 NggL1L2 = new Unsigned8();
	public final Unsigned8 reserved19 = new Unsigned8();
	public final Unsigned8 ext_sol_stat = new Unsigned8();
	public final Unsigned8 reserved21 = new Unsigned8();
	public final Unsigned8 sig_mask = new Unsigned8();

	@Override
	public String toString() {
		// Latitude and longitude keep eleven decimals while the other floats keep four; %02d pads
		// ext_sol_stat and sig_mask to two digits, so 5 prints as 05, and the station ID is
		// wrapped in double quotes.
		return printf("%d,%d,%.11f,%.11f,%.4f,%.4f,%d,%.4f,%.4f,%.4f,\"%s\",%.4f,%.4f,%d,%d,%d,%d,%d,%02d,%d,%02d", sol_stat.get(),pos_type.get(),lat.get(),lon.get(),hgt.get(),undulation.get(),datum_id.get(),lat_sd.get(),
				lon_sd.get(),hgt_sd.get(),stn_idN.get(),diff_age.get(),sol_age.get(),NSVs.get(),NsolnSVs.get(),NggL1.get(),NggL1L2.get(),
				reserved19.get(),ext_sol_stat.get(),reserved21.get(),sig_mask.get());
	}
}
