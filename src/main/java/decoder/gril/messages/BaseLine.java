/*
 * Holds a baseline vector as three Float64 components plus a Float32 sigma, a solution type, an
 * Unsigned16 id and a trailing checksum byte, all in declaration order. fin() stamps id and length
 * before recomputing cs, and valid() checks a decoded cs against checksum(1).
 */
package decoder.gril.messages;

import decoder.gril.GrilMessage;
import decoder.gril.GrilMessageId;

import javolution.io.Struct;

public class BaseLine extends GrilMessage {
    public final Struct.Float64 x = new Struct.Float64();
    public final Struct.Float64 y = new Struct.Float64();
    public final Struct.Float64 z = new Struct.Float64();
    public final Struct.Float32 sigma = new Struct.Float32();
    public final Struct.Unsigned8 solType = new Struct.Unsigned8();
    /**
     * The id follows solType here, unlike BaseInformation where it precedes it, so the two layouts
     * are not interchangeable.
     */
    public final Struct.Unsigned16 id = new Struct.Unsigned16();
    public final Struct.Unsigned8 cs = new Struct.Unsigned8();

    @Override
    public String toString() {
        return super.toString()
               + " x=" + x.get()
               + " y=" + y.get()
               + " z=" + z.get()
               + " sigma=" + sigma.get()
               + " solType=" + solType.get()
               + " id=" + id.get()
               + " cs=0x" + Integer.toHexString(cs.get());
    }

    @Override
    public boolean valid() {
        return cs.get() == checksum(1);
    }

    @Override
    public void fin() {
        setMessageId(GrilMessageId.BASE_LINE);
        setLengthOfBody();
        // The checksum comes last so that it is computed after the id and length have been
        // written.
        cs.set((short) checksum(1));
    }
}
