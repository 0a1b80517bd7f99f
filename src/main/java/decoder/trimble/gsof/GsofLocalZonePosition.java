package decoder.trimble.gsof;

/**
 * Type 5 - Local Zone Position (N/E/H Coordinates). This record outputs the grid N,E,
 * and height in the currently selected grid.
 */
@SuppressWarnings("ALL")
public class GsofLocalZonePosition extends GsofRecord {
    /**
     * Both ids are fixed eight-byte text fields. Unlike the geodetic records, north and east print
     * as decoded, with no degree conversion.
     */
    public final UTF8String local_datum_id = new UTF8String(8);
    public final UTF8String local_zone_id = new UTF8String(8);
    public final Float64 local_zone_north = new Float64();
    public final Float64 local_zone_east = new Float64();
    public final Float64 local_datum_height = new Float64();

    @Override
    public String toString() {
        return super.toString() + " LOCAL_DATUM_ID='" + local_datum_id.get() + "'"
                + " LOCAL_ZONE_ID='" + local_zone_id.get() + "'"
                + " LOCAL_ZONE_NORTH=" + local_zone_north.get()
                + " LOCAL_ZONE_EAST=" + local_zone_east.get()
                + " LOCAL_DATUM_HEIGHT=" + local_datum_height.get();
    }
}
