package decoder.novatel.messages;

import decoder.novatel.IsMessage;
import decoder.novatel.MessageID;
import decoder.novatel.NovatelBody;

@IsMessage(MessageID.BSLNXYZ)
public class BslnxyzBody extends NovatelBody {

	public final Unsigned32 sol_stat = new Unsigned32();	  // Position solution status
	public final Unsigned32 pos_type          = new Unsigned32();	 // Position type
	public final Float64 B_X              = new Float64();	     // X baseline (m)
	public final Float64 B_Y              = new Float64();	     // Y baseline (m)
	public final Float64 B_Z              = new Float64();	     // Z baseline (m)
	public final Float32 B_Xs             = new Float32();	     // Std dev of X baseline (m)
	public final Float32 B_Ys             = new Float32();			 // Std dev of Y baseline (m)
	public final Float32 B_Zs             = new Float32();			 // Std dev of Z baseline (m)
	public final UTF8String stn_ID        = new UTF8String(4);								// Base station ID
	public final Unsigned8 NSVs           = new Unsigned8();					// Number of SVs tracked
	public final Unsigned8 NsolnSVs       = new Unsigned8();					// Number of SVs used in solution
	public final Unsigned8 NggL1          = new Unsigned8();
	public final Unsigned8 NggL1L2        = new Unsigned8();
	public final Unsigned8 reserved26     = new Unsigned8();
	public final Unsigned8 ext_sol_stat   = new Unsigned8();					// Extended solution status
	public final Unsigned8 reserved29     = new Unsigned8();
	public final Unsigned8 sig_mask       = new Unsigned8();					// Signal mask
	// no checkSum

	@Override
	public String toString() {
		return printf("%d, %d, %.4f, %.4f, %.4f, %.4f, %.4f, %.4f, %s, %d, %d, %d, %d, %d, %02d, %d, %02d",
				sol_stat.get(), pos_type.get(), B_X.get(), B_Y.get(), B_Z.get(), B_Xs.get(), B_Ys.get(), B_Zs.get(), 
				stn_ID.get(), NSVs.get(), NsolnSVs.get(), NggL1.get(), NggL1L2.get(), reserved26.get(), ext_sol_stat.get(), 
				reserved29.get(), sig_mask.get());

	}
}
