package decoder.trimble.gsof;

/**
 * Type 4 - Local Datum Position (LLH Coordinates). This record outputs the local datum
 * latitude, longitude and height information.
 */
@SuppressWarnings("ALL")
public class GsofLocalDatumPosition extends GsofRecord {
    /**
     * eight character ASCII name of local datum
     */
    public final UTF8String local_datum_id = new UTF8String(8);

    /**
     * local datum latitude in radians
     */
    public final Float64 local_datum_latitude = new Float64();

    /**
     * local datum longitude in radians
     */
    public final Float64 local_datum_longitude = new Float64();

    /**
     * local datum height in meters
     */
    public final Float64 local_datum_height = new Float64();

    @Override
    public String toString() {
        // The id is quoted so that blanks in the fixed eight-byte field stay visible. Latitude and
        // longitude are converted from radians to degrees, and height stays in metres.
        return super.toString() + " LOCAL_DATUM_ID='" + local_datum_id.get() + "'"
                + " LOCAL_DATUM_LATITUDE=" + Math.toDegrees(local_datum_latitude.get())
                + " LOCAL_DATUM_LONGITUDE=" + Math.toDegrees(local_datum_longitude.get())
                + " LOCAL_DATUM_HEIGHT=" + local_datum_height.get();
    }
}
