package decoder.trimble.gsof;

/**
 * Type 6 - Position Delta in ECEF XYZ Coordinates. This record outputs the position
 * deltas for the ECEF X, Y and Z axes.
 */
@SuppressWarnings("ALL")
public class GsofEcefDelta extends GsofRecord {
	/**
	 * The declaration order is the byte order in the record. Values print as decoded, without unit
	 * conversion.
	 */
	public final Float64 delta_x = new Float64();
	public final Float64 delta_y = new Float64();
	public final Float64 delta_z = new Float64();

	@Override
	public String toString() {
		return super.toString()
				+ " DELTA_X=" + delta_x.get()
				+ " DELTA_Y=" + delta_y.get()
				+ " DELTA_Z=" + delta_z.get();
	}
}
