/*
 * Record with a flag byte and three 4-byte floats, 13 bytes of body after the header.
 */
package decoder.trimble.gsof;

import javolution.io.Struct;

public class GsofVelocityData extends GsofRecord {

	/**
	 * Masks for the velocity_flags byte.
	 */
	public static final short VELOCITY_FLAG_VALID = 1 << 0;
	public static final short VELOCITY_FLAG_CONSECUTIVE = 1 << 1;

	public final Struct.Unsigned8 velocity_flags = new Struct.Unsigned8();
	public final Struct.Float32 velocity = new Struct.Float32();
	public final Struct.Float32 heading = new Struct.Float32();
	public final Struct.Float32 vertical_velocity = new Struct.Float32();

	@Override
	public String toString() {
		// Heading is printed through Math.toDegrees, so the stored value is treated as radians;
		// e.g. 1.5708 prints as about 90.0.
		return super.toString()+" VELOCITY_FLAGS="+velocity_flags.get()+" VELOCITY="+velocity.get()+" HEADING="+Math.toDegrees(heading.get())+" VERTICAL_VELOCITY="+vertical_velocity.get();
	}

}
