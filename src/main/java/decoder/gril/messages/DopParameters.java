/*
 * Holds the horizontal, vertical and time dilution-of-precision values with a solution type and
 * checksum byte. GDOP and PDOP are not stored but are derived from these three values on request.
 * toString renders the type through the SolutionType table.
 */
package decoder.gril.messages;

import decoder.Parametric;
import decoder.gril.GrilMessage;

import javolution.io.Struct;

public class DopParameters extends GrilMessage {
    public final Struct.Float32 hdop = new Struct.Float32();
    public final Struct.Float32 vdop = new Struct.Float32();
    public final Struct.Float32 tdop = new Struct.Float32();
    public final Struct.Unsigned8 type = new Struct.Unsigned8();
    public final Struct.Unsigned8 cs = new Struct.Unsigned8();

    public double getGdop() {
        // The root of the sum of squares of the three components. For example, with hdop 3, vdop 4
        // and tdop 12, the sum is 9 + 16 + 144 = 169, so GDOP is 13.
        return Math.sqrt(hdop.get() * hdop.get() + vdop.get() * vdop.get() + tdop.get() * tdop.get());
    }

    public double getPdop() {
        // Same as GDOP without the time term. With hdop 3 and vdop 4, PDOP is 5.
        return Math.sqrt(hdop.get() * hdop.get() + vdop.get() * vdop.get());
    }

    @Override
    public String toString() {
        return super.toString()
                + " HDOP=" + hdop.get()
                + " VDOP=" + vdop.get()
                + " TDOP=" + tdop.get()
                + " TYPE=" + Parametric.findStringByParameter((int) type.get(), SolutionType.values(), String.valueOf(type.get()))
                + String.format(" CS=0x%02x", cs.get());
    }
}
