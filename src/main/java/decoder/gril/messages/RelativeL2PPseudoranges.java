/*
 * Holds relative L2P pseudoranges as 32-bit floats with a trailing checksum byte. Outgoing
 * messages are sized by satellite count and completed by fin(). Incoming ones are sized in
 * loaded() from the body length and checked by valid().
 */
package decoder.gril.messages;

import decoder.gril.GrilMessage;
import decoder.gril.GrilMessageId;

import java.util.Arrays;

import javolution.io.Struct;

/**
 * Pseudoranges in meters.
 * Actual number of pseudoranges = (MsgLength-1)/4.
 */
public class RelativeL2PPseudoranges extends GrilMessage{

    public Struct.Float32[] rprL2P;
    public Struct.Unsigned8 cs;

    /*
	struct   {
		BYTE  id;
		vel4  rprL2P[n];
		BYTE  cs;
    }
     */

    public RelativeL2PPseudoranges(int nsats) {
        // The member order fixes the layout, so this array must precede cs.
        rprL2P = array(new  Struct.Float32[nsats]);
        cs = new Struct.Unsigned8();
    }

    /**
     * This constructor leaves rprL2P and cs null, and they exist only once loaded() runs.
     */
    public RelativeL2PPseudoranges() {}

    @Override
    public boolean valid() {
        return checksum(1)==cs.get();
    }

    @Override
    public void fin() {
        setMessageId(GrilMessageId.RELATIVE_L2P_PSEUDORANGES);
        setLengthOfBody();
        // The checksum is computed only after the id and length have been written.
        cs.set((short) checksum(1));
    }
    @Override
    public void loaded() {
        // A 21-byte body gives (21-1)/4 = 5 ranges.
        rprL2P = array(new Struct.Float32[(getLengthOfBody()-1)/4]);
        cs = new Struct.Unsigned8();
    }

    @Override
    public String toString() {
        return super.toString() + " rprL2P=" + Arrays.toString(rprL2P) + " cs=0x" + Integer.toHexString(cs.get());
    }
}
