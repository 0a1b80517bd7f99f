package decoder.trimble.gsof;

/**
 * Type 3 - ECEF Position (XYZ Coordinates). This record outputs X, Y, Z coordinates in
 * the ECEF frame.
 */
@SuppressWarnings("ALL")
public class GsofEcefPosition extends GsofRecord {
	/**
	 * X, Y, Z is the wire order, and reordering these fields would misread the record.
	 */
	public final Float64 x = new Float64();
	public final Float64 y = new Float64();
	public final Float64 z = new Float64();

	@Override
	public String toString() {
		return super.toString()
				+ " X=" + x.get()
				+ " Y=" + y.get()
				+ " Z=" + z.get();
	}
}
