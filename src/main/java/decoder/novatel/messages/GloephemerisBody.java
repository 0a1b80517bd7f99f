package decoder.novatel.messages;

import decoder.novatel.IsMessage;
import decoder.novatel.MessageID;
import decoder.novatel.NovatelBody;

@IsMessage(MessageID.GLOEPHEMERIS)
public class GloephemerisBody extends NovatelBody {

	public final Unsigned16 sloto = new Unsigned16();  						// unsigned short;  slot number
	public final Unsigned16 freqo = new Unsigned16();  						// unsigned short;  frequency channel number
	public final Unsigned8 sat_type = new Unsigned8(); 							 // unsigned char; // GNSS type.
	public final Unsigned8 reserved0 = new Unsigned8();  		
	public final Unsigned16 e_week = new Unsigned16();   			// unsigned short;  ephemeris reference week number
	public final Unsigned32 e_time = new Unsigned32();   			// u long; // ephemeris reference time (s)
	public final Unsigned32 t_offset = new Unsigned32(); 			// ulong;  tk, transmission time of message (s)	
	public final Unsigned16 Nt = new Unsigned16();   					// unsigned short
	public final Unsigned8 reserved1 = new Unsigned8();  		
	public final Unsigned8 reserved2 = new Unsigned8();  		
	public final Unsigned32 issue = new Unsigned32(); 					// u long
	public final Unsigned32 health = new Unsigned32(); 					// u long
	public final Float64 pos_x = new Float64();    					// double; // X, satellite position (m)
	public final Float64 pos_y = new Float64();    					// double; // Y, satellite position (m)
	public final Float64 pos_z = new Float64();    					// double; // Z, satellite position (m)
	public final Float64 vel_x = new Float64();    					// double; // dX/dt, satellite velocity (m/s)
	public final Float64 vel_y = new Float64();    					// double; // dY/dt, satellite velocity (m/s)
	public final Float64 vel_z = new Float64();    					// double; // dZ/dt, satellite velocity (m/s)
	public final Float64 LS_acc_x = new Float64(); 					// double; // d**2X/dt**2, lunar-solar acceleration (m/s/s)
	public final Float64 LS_acc_y = new Float64(); 					// double; // d**2Y/dt**2, lunar-solar acceleration (m/s/s)
	public final Float64 LS_acc_z = new Float64(); 					// double; // d**2Z/dt**2, lunar-solar acceleration (m/s/s)
	public final Float64 tau_n = new Float64();    					// double; // SV clock bias (sec)
	public final Float64 delta_tau_n = new Float64(); 			// double
	public final Float64 gamma = new Float64();    					// double
	public final Unsigned32 Tk = new Unsigned32(); 					// u long; // message frame time (sec)
	public final Unsigned32 P = new Unsigned32();      				// u long; // technology parameter
	public final Unsigned32 Ft = new Unsigned32();         		// u long; // User Range Accuracy
	public final Unsigned32 age = new Unsigned32();        	     // u long; // ephemeris data age in days
	// 32 bit flags field
	public final Unsigned32 Flags = new Unsigned32();
	// no checkSum

	@Override
	public String toString() {

		return printf("%d,%d,%d,%d,%d,%d,%d,%d,%d,%d,%d,%d,%.9e,%.9e,%.9e,%.9e,%.9e,%.9e,%.9e,%.9e,%.9e,%.9e,%.9e,%.9e,%d,%d,%d,%d,%08x", sloto.get(), freqo.get(), sat_type.get(), reserved0.get(), e_week.get(), e_time.get(), t_offset.get(), 
				Nt.get(), reserved1.get(), reserved2.get(), issue.get(), health.get(), pos_x.get(), pos_y.get(), pos_z.get(), vel_x.get(),
				vel_y.get(), vel_z.get(), LS_acc_x.get(), LS_acc_y.get(), LS_acc_z.get(), tau_n.get(), delta_tau_n.get(), gamma.get(), Tk.get(), P.get(), Ft.get(), age.get(), Flags.get());

	}
}
