package decoder.trimble.gsof;

/**
 * Sub-Type 12 - Position Sigma Info contains information about the Root Mean Squared
 * Error (RMSE) of East and North coordinates, the error ellipse defined by the Semi-Major
 * and Semi Minor Axis and its Orientation.
 */
@SuppressWarnings("ALL")
public class GsofPositionSigmaInfo extends GsofRecord {
	/**
	 * Eight four-byte floats precede unit_variance and the two-byte epoch count. Inserting a field
	 * here shifts every later one.
	 */
	public final Float32 range_residual_rms	= new Float32();
	public final Float32 sigma_east = new Float32();
	public final Float32 sigma_north = new Float32();
	public final Float32 covariance_east_north = new Float32();
	public final Float32 sigma_up = new Float32();
	public final Float32 semi_major_axis = new Float32();
	public final Float32 semi_minor_axis = new Float32();
	public final Float32 orientation = new Float32();

	/**
	 * The blank line only groups the fields, because unit_variance directly follows orientation in
	 * the layout.
	 */
	public final Float32 unit_variance = new Float32();
	public final Unsigned16 number_of_epochs = new Unsigned16();

	@Override
	public String toString() {
		return super.toString()
				+ " RANGE_RESIDUAL_RMS=" + range_residual_rms.get()
				+ " SIGMA_EAST=" + sigma_east.get()
				+ " SIGMA_NORTH=" + sigma_north.get()
				+ " COVARIANCE_EAST_NORTH=" + covariance_east_north.get()
				+ " SIGMA_UP=" + sigma_up.get()
				+ " SEMI_MAJOR_AXIS=" + semi_major_axis.get()
				+ " SEMI_MINOR_AXIS=" + semi_minor_axis.get()
				+ " ORIENTATION=" + orientation.get()
				+ " UNIT_VARIANCE=" + unit_variance.get()
				+ " NUMBER_OF_EPOCHS=" + number_of_epochs.get();
	}
}
