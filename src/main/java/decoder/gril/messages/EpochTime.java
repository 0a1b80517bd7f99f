package decoder.gril.messages;

import decoder.gril.GrilMessage;

import javolution.io.Struct;

/**
 * Receiver time of the epoch: milliseconds of the day of the time scale given by [RD].
 */
public class EpochTime extends GrilMessage {
    public final Struct.Unsigned32 tod = new Struct.Unsigned32();
    public final Struct.Unsigned8 cs = new Struct.Unsigned8();

    /*
    struct   {
        DWORD tod;  // Tr modulo 1 day (86400000 ms)
        BYTE  cs;
    }
     */

    @Override
    public boolean valid() {
        return checksum(1) == cs.get();
    }

    @Override
    public String toString() {
        return super.toString() + " tod=" + tod.get() + " cs=0x" + Integer.toHexString(cs.get());
    }
}
