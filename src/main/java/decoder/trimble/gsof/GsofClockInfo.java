package decoder.trimble.gsof;

/**
 * Sub-Type 10 - Clock Information is used to determine the validity of the current Kalman
 * Filter clock offset and clock frequency offset values.
 */
@SuppressWarnings("ALL")
public class GsofClockInfo extends GsofRecord {
	public static final short CLOCK_FLAG_CLOCK_OFFSET_VALID = 0x01;
	public static final short CLOCK_FLAG_FREQUENCY_OFFSET_VALID = 0x02;
	public static final short CLOCK_FLAG_ANYWHERE_FIX_MODE	= 0x04;

	/**
	 * Bit set of the CLOCK_FLAG_* masks. The offsets below are valid only when their bit is set.
	 */
	public final Unsigned8	clock_flags = new Unsigned8();
	public final Float64	clock_offset = new Float64();
	public final Float64	frequency_offset = new Float64();

	@Override
	public String toString() {
		return super.toString()
				+ " CLOCK_FLAGS=" + clock_flags.get()
				+ " CLOCK_OFFSET=" + clock_offset.get()
				+ " FREQUENCY_OFFSET=" + frequency_offset.get();
	}
}
