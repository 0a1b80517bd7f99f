/*
 * Holds a geodetic position: latitude, longitude and altitude as Float64, a Float32 sigma, a
 * solution type and a checksum byte. Latitude and longitude are stored in radians and converted to
 * degrees only when printed.
 */
package decoder.gril.messages;

import decoder.Parametric;
import decoder.gril.GrilMessage;

import javolution.io.Struct;

public class GeodeticPosition extends GrilMessage {

    public final Struct.Float64 lat = new Struct.Float64();
    public final Struct.Float64 lon = new Struct.Float64();
    public final Struct.Float64 alt = new Struct.Float64();
    public final Struct.Float32 pSigma = new Struct.Float32();
    public final Struct.Unsigned8 type = new Struct.Unsigned8();
    public final Struct.Unsigned8 cs = new Struct.Unsigned8();


    @Override
    public String toString() {
        return super.toString() +
                " LAT=" + Math.toDegrees(lat.get()) +
                " LON=" + Math.toDegrees(lon.get()) +
                " ALT=" + alt.get() +
                " SEP=" + pSigma.get() +
                " TYPE=" + Parametric.findStringByParameter((int) type.get(), SolutionType.values(), String.valueOf(type.get())) +
                String.format(" CS=0x%02x", cs.get());
    }
}
