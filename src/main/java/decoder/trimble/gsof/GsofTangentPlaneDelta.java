/*
 * Record with three 8-byte doubles after the header, 24 bytes in all, printed as east, north and
 * up.
 */
package decoder.trimble.gsof;

import javolution.io.Struct;

public class GsofTangentPlaneDelta extends GsofRecord {

	public final Struct.Float64 delta_east = new Struct.Float64();
	public final Struct.Float64 delta_north = new Struct.Float64();
	public final Struct.Float64 delta_up = new Struct.Float64();

	@Override
	public String toString() {
		return super.toString()+" DELTA_EAST="+delta_east.get()+" DELTA_NORTH="+delta_north.get()+" DELTA_UP="+delta_up.get();
	}

}
