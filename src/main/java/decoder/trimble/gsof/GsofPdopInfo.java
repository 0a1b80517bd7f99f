package decoder.trimble.gsof;

/**
 * Sub-Type 9 - PDOP Information indicates the Position Dilution of Precision and related
 * parameters describing the quality of the position.
 */
@SuppressWarnings("ALL")
public class GsofPdopInfo extends GsofRecord {
	/**
	 * Four single-precision values in wire order: position, horizontal, vertical and time
	 * dilution.
	 */
	public final Float32 pdop = new Float32();
	public final Float32 hdop = new Float32();
	public final Float32 vdop = new Float32();
	public final Float32 tdop = new Float32();

	@Override
	public String toString() {
		return super.toString()
				+ " PDOP=" + pdop.get()
				+ " HDOP=" + hdop.get()
				+ " VDOP=" + vdop.get()
				+ " TDOP=" + tdop.get();
	}
}
