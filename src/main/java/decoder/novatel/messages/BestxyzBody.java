package decoder.novatel.messages;

import decoder.novatel.IsMessage;
import decoder.novatel.MessageID;
import decoder.novatel.NovatelBody;

@IsMessage(MessageID.BESTXYZ)
public class BestxyzBody extends NovatelBody {

	public final Unsigned32 P_sol_status = new Unsigned32();	       // Position solution status
	public final Unsigned32 pos_type   = new Unsigned32();	          // Position type
	public final Float64	  P_X	         = new Float64();	       // X coordinate (m)
	public final Float64	  P_Y          = new Float64();		    // Y coordinate (m)
	public final Float64	  P_Z          = new Float64();		    // Z coordinate (m)
	public final Float32	  P_Xs         = new Float32();			// Std dev of X (m)
	public final Float32	  P_Ys         = new Float32();			// Std dev of Y (m)
	public final Float32	  P_Zs         = new Float32();			// Std dev of Z (m)
	public final Unsigned32 V_sol_status = new Unsigned32();   // Velocity solution status
	public final Unsigned32 vel_type   = new Unsigned32();	  // Velocity type
	public final Float64	  V_X          = new Float64();			// X velocity (m/s)
	public final Float64	  V_Y          = new Float64();			// Y velocity (m/s)
	public final Float64	  V_Z          = new Float64();			// Z velocity (m/s)
	public final Float32	  V_Xs         = new Float32();			// Std dev of X velocity (m/s)
	public final Float32	  V_Ys         = new Float32();			// Std dev of Y velocity (m/s)
	public final Float32	  V_Zs         = new Float32();			// Std dev of Z velocity (m/s)
	public final UTF8String stn_ID      = new UTF8String(4);		// Base station ID
	public final Float32	  V_latency    = new Float32();	    // Velocity latency (s)
	public final Float32	  diff_age     = new Float32();	             // Differential age (s)
	public final Float32	  sol_age      = new Float32();	             // Solution age (s)
	public final Unsigned8  NSVs       = new Unsigned8();		    // Number of SVs tracked
	public final Unsigned8  NsolnSVs    = new Unsigned8();		             // Number of SVs in solution
	public final Unsigned8  NggL1       = new Unsigned8();
	public final Unsigned8  NggL1L2     = new Unsigned8();
	public final Unsigned8  reserved26  = new Unsigned8();
	public final Unsigned8  ext_sol_stat   = new Unsigned8();	             // Extended solution status
	public final Unsigned8  reserved29  = new Unsigned8();
	public final Unsigned8  sig_mask    = new Unsigned8();	                // Signal mask
	// no checkSum

	@Override
	public String toString() {

		return printf("%d,%d,%.4f,%.4f,%.4f,%.4f,%.4f,%.4f,%d,%d,%.4f,%.4f,%.4f,%.4f,%.4f,%.4f,%s,%.3f,%.3f,%.3f,%d,%d,%d,%d,%d,%02d,%d,%02d", 
				P_sol_status.get(),pos_type.get(),P_X.get(),P_Y.get(),P_Z.get(),P_Xs.get(),
				P_Ys.get(),P_Zs.get(),V_sol_status.get(),vel_type.get(),V_X.get(),V_Y.get(),
				V_Z.get(),V_Xs.get(),V_Ys.get(),V_Zs.get(),stn_ID.get(),V_latency.get(),diff_age.get(),sol_age.get(),
				NSVs.get(),NsolnSVs.get(),NggL1.get(),NggL1L2.get(),reserved26.get(),ext_sol_stat.get(),reserved29.get(),sig_mask.get()); 

	}
}
