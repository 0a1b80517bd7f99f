/*
 * Holds a base position as three Float64 coordinates with an id, a solution type and a trailing
 * checksum byte, laid out in declaration order. For encoding, call fin() after filling the fields:
 * it stamps id and length, then recomputes cs. On decoding, valid() compares the received cs with
 * checksum(1).
 */
package decoder.gril.messages;

import decoder.gril.GrilMessage;
import decoder.gril.GrilMessageId;

import javolution.io.Struct;

public class BaseInformation extends GrilMessage {
    public final Struct.Float64 x = new Struct.Float64();
    public final Struct.Float64 y = new Struct.Float64();
    public final Struct.Float64 z = new Struct.Float64();
    public final Struct.Unsigned16 id = new Struct.Unsigned16();
    public final Struct.Unsigned8 solType = new Struct.Unsigned8();
    public final Struct.Unsigned8 cs = new Struct.Unsigned8();

    @Override
    public String toString() {
        return super.toString()
               + " x=" + x.get()
               + " y=" + y.get()
               + " z=" + z.get()
               + " id=" + id.get()
               + " solType=" + solType.get()
               + " cs=0x" + Integer.toHexString(cs.get());
    }

    @Override
    public boolean valid() {
        return cs.get() == checksum(1);
    }

    @Override
    public void fin() {
        setMessageId(GrilMessageId.BASE_INFORMATION);
        setLengthOfBody();
        // cs is set after the id and length, so any header bytes checksum(1) reads already hold
        // their final values.
        cs.set((short) checksum(1));
    }
}
