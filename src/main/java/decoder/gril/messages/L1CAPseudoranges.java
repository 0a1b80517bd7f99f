/*
 * Holds one Float64 pseudorange per satellite followed by a checksum byte. When decoding, loaded()
 * sizes the array from the body length. When encoding, the satellite count is passed to the
 * constructor instead.
 */
package decoder.gril.messages;

import decoder.gril.GrilMessage;
import decoder.gril.GrilMessageId;

import java.util.Arrays;

import javolution.io.Struct;

public class L1CAPseudoranges extends GrilMessage {

    public Struct.Float64[] prL1CA;
    public Struct.Unsigned8 cs;

    /**
     * Used when building a message. The array and cs must exist before values are set and before
     * fin() writes the checksum.
     */
    public L1CAPseudoranges(int nsats) {
        prL1CA = array(new Struct.Float64[nsats]);
        cs = new Struct.Unsigned8();

    }

    /**
     * Used when decoding. prL1CA and cs stay null until loaded() runs.
     */
    public L1CAPseudoranges() {
    }

    @Override
    public void fin() {
        setMessageId(GrilMessageId.L1CA_PSEUDORANGES);
        setLengthOfBody();
        cs.set((short) checksum(1));
    }

    @Override
    public boolean valid() {
        return checksum(1) == cs.get();
    }

    @Override
    public void loaded() {
        // An 8-byte stride over the body minus the checksum. A 25-byte body gives (25 - 1) / 8 = 3
        // pseudoranges.
        prL1CA = array(new Struct.Float64[(getLengthOfBody() - 1) / 8]);
        cs = new Struct.Unsigned8();
    }

    @Override
    public String toString() {
        return super.toString()
                + " prL1CA=" + Arrays.toString(prL1CA)
                + " cs=0x" + Integer.toHexString(cs.get());
    }
}
