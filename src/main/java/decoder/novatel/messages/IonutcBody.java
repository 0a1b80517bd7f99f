package decoder.novatel.messages;

import decoder.novatel.IsMessage;
import decoder.novatel.MessageID;
import decoder.novatel.NovatelBody;

@IsMessage(MessageID.IONUTC)
public class IonutcBody extends NovatelBody {
	
	public final Float64	a0 = new Float64();      // double   ION param. Alpha0
	public final Float64 	a1 = new Float64();      // double   ION param. Alpha1
	public final Float64	a2 = new Float64();      // double   ION param. Alpha2
	public final Float64	a3 = new Float64();      // double   ION param. Alpha3
	public final Float64	b0 = new Float64();      // double   ION param. Beta0
	public final Float64	b1 = new Float64();      // double   ION param. Beta1
	public final Float64	b2 = new Float64();      // double   ION param. Beta2
	public final Float64	b3 = new Float64();      // double   ION param. Beta3
	public final Unsigned32 utc_wn = new Unsigned32(); // unsigned long	   UTC reference week number
	public final Unsigned32 tot = new Unsigned32();    // unsigned long	   UTC reference time of week
	public final Float64	A0 = new Float64();      // double   UTC parameter A0
	public final Float64 	A1 = new Float64();      // double   UTC parameter A1
	public final Unsigned32 wn_lsf = new Unsigned32(); // unsigned long	   The week when next leap second adjustment will be applied
	public final Unsigned32 dn = new Unsigned32();     // unsigned long	   The day of week when next leap second adjustment will be applied
	public final Signed32 	deltat_ls = new Signed32(); // signed long	   delta time due to leap seconds(GPS-UTC)
	public final Signed32 	deltat_lsf = new Signed32();// signed long	   future delta time due to leap seconds
	public final Unsigned32 deltat_utc = new Unsigned32(); // unsigned long	   time adjustment= A0+A1(t_E+604800(w-WN))
	
	@Override
	public String toString() {
		return printf("%.15e,%.15e,%.15e,%.15e,%.15e,%.15e,%.15e,%.15e,%d,%d,%.15e,%.15e,%d,%d,%d,%d,%d", a0.get(), a1.get(), a2.get(), a3.get(),
				b0.get(), b1.get(), b2.get(), b3.get(), utc_wn.get(), tot.get(), A0.get(), A1.get(), wn_lsf.get(), dn.get(), deltat_ls.get(), 
				deltat_lsf.get(), deltat_utc.get());
	}
	

}
