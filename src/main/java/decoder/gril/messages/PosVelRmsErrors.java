/*
 * Decodes four 32-bit float values for position and velocity, then a solution-type byte and a
 * checksum byte, read in field declaration order.
 */
package decoder.gril.messages;

import decoder.Parametric;
import decoder.gril.GrilMessage;

import javolution.io.Struct;

public class PosVelRmsErrors extends GrilMessage {

	public final Struct.Float32 hpos = new Struct.Float32();
	public final Struct.Float32 vpos = new Struct.Float32();
	public final Struct.Float32 hvel = new Struct.Float32();
	public final Struct.Float32 vvel = new Struct.Float32();
	public final Struct.Unsigned8 type = new Struct.Unsigned8();
	public final Struct.Unsigned8 cs = new Struct.Unsigned8();

	/*
	struct	{
		vel4	hpos;
		vel4	vpos;
		vel4	hvel;
		vel4	vvel;
		BYTE	soltype;			// Solution type, see SolutionType
		BYTE	cs;
	}
	*/
	@Override public String toString()	{
		// The type byte is looked up among the SolutionType codes, with its own decimal text given
		// as the fallback, so an unknown code such as 7 can still print.
		return super.toString() +
				" HPOS=" + hpos.get() + " VPOS=" + vpos.get() + " HVEL=" + hvel.get() + " VVEL=" + vvel.get() +
				" TYPE=" + Parametric.findStringByParameter((int)(type.get()), SolutionType.values(), String.valueOf(type.get())) +
				String.format(" CS=0x%02x", cs.get());
	}
}
