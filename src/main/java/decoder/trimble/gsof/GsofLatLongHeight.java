package decoder.trimble.gsof;

/**
 * Type 2 - Geodetic Position Information. This record outputs latitude, longitude, and
 * height information.
 */
@SuppressWarnings("ALL")
public class GsofLatLongHeight extends GsofRecord {

	/**
	 * latitude in radians
	 */
	public final Float64 latitude = new Float64();

	/**
	 * longitude in radians
	 */
	public final Float64 longitude = new Float64();

	/**
	 * height in metres
	 */
	public final Float64 height = new Float64();

	@Override
	public String toString() {
		// The angles are stored in radians but printed in degrees, so 0.5 prints as about 28.65.
		// Height prints unchanged.
		return super.toString() + " LATITUDE=" + Math.toDegrees(latitude.get()) + " LONGITUDE=" + Math.toDegrees((longitude.get())) + " HEIGHT=" + height.get();
	}
}
