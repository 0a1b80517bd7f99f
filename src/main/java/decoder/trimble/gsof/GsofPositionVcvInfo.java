/*
 * Holds one position record's numeric body: one Float32 before the six vcv_ fields, then
 * unit_variance and a 16-bit epoch count. These members follow the inherited header bytes in
 * declaration order, which makes the body 8 × 4 + 2 = 34 bytes.
 */
package decoder.trimble.gsof;

import javolution.io.Struct;

public class GsofPositionVcvInfo extends GsofRecord {

	public final Struct.Float32 range_residual_rms = new Struct.Float32();

	/**
	 * The six vcv_ fields are read as consecutive 4-byte floats in the order xx, xy, xz, yy, yz,
	 * zz, so reordering these declarations changes which bytes each one reads.
	 */
	public final Struct.Float32 vcv_xx = new Struct.Float32();
	public final Struct.Float32 vcv_xy = new Struct.Float32();
	public final Struct.Float32 vcv_xz = new Struct.Float32();
	public final Struct.Float32 vcv_yy = new Struct.Float32();
	public final Struct.Float32 vcv_yz = new Struct.Float32();
	public final Struct.Float32 vcv_zz = new Struct.Float32();

	public final Struct.Float32 unit_variance = new Struct.Float32();
	public final Struct.Unsigned16 number_of_epochs = new Struct.Unsigned16();

	@Override
	public String toString() {
		// Prints every value after the header text from the superclass.
		return super.toString() + " RANGE_RESIDUAL_RMS="+range_residual_rms.get()
				+" VCVxx="+vcv_xx.get()+" VCVxy="+vcv_xy.get()+" VCVxz="+vcv_xz.get()+" VCVyy="+vcv_yy.get()+" VCVyz="+vcv_yz.get()+" VCVzz="+vcv_zz.get()
				+" UNIT_VARIANCE="+unit_variance.get()+" NUMBER_OF_EPOCHS="+number_of_epochs.get();
	}

}
