/*
 * Decodes or builds per-entry navigation status bytes, followed by a solution-type byte and a
 * checksum byte. fin() writes the id and length and then stores the checksum. valid() compares the
 * stored byte with checksum(1).
 */
package decoder.gril.messages;

import decoder.gril.GrilMessage;
import decoder.gril.GrilMessageId;

import java.util.Arrays;

import javolution.io.Struct;

public class SatelliteNavigationStatus extends GrilMessage {

    public Struct.Unsigned8[] ns;
    public Struct.Unsigned8 solType;
    public Struct.Unsigned8 cs;

    /*
    struct   {
        BYTE  id;
        BYTE  ns[n];
        BYTE  soltype;
        BYTE  cs;
    }
    */

    @Override
    public void loaded() {
        // The last two body bytes are reserved for solType and cs, so a 10-byte body gives 8
        // status entries.
        ns = array(new Struct.Unsigned8[getLengthOfBody() - 2]);
        solType = new Struct.Unsigned8();
        cs = new Struct.Unsigned8();
    }

    @Override
    public boolean valid() {
        return cs.get() == checksum(1);
    }

    @Override
    public void fin() {
        setMessageId(GrilMessageId.SATELLITE_NAVIGATION_STATUS);
        setLengthOfBody();
        // The checksum is stored last, after the id and length are set.
        cs.set((short) checksum(1));
    }

    @Override
    public String toString() {
        return super.toString() + " ns=" + Arrays.toString(ns) + " cs=0x" + Integer.toHexString(cs.get());
    }

}
