/*
 * Holds relative L1P pseudoranges as 32-bit floats plus a checksum byte, either built for sending
 * with a satellite count or decoded. On the decode path, loaded() derives the count from the body
 * length, and valid() recomputes checksum(1) and compares it with cs.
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
public class RelativeL1PPseudoranges extends GrilMessage {

    /*
    struct   {
        BYTE  id;
        vel4  rprL1P[n];
        BYTE  cs;
    };
     */

    public Struct.Float32[] rprL1P;
    public Struct.Unsigned8 cs;

    public RelativeL1PPseudoranges(int nsats) {
        // The array is created before cs, so the layout is nsats floats followed by the checksum
        // byte.
        rprL1P = array(new Struct.Float32[nsats]);
        cs = new Struct.Unsigned8();
    }

    public RelativeL1PPseudoranges() {
    }

    @Override
    public boolean valid() {
        return checksum(1) == cs.get();
    }


    @Override
    public void fin() {
        setMessageId(GrilMessageId.RELATIVE_L1P_PSEUDORANGES);
        setLengthOfBody();
        // cs is written after the id and length, so checksum(1) runs on the finished header.
        cs.set((short) checksum(1));
    }

    @Override
    public void loaded() {
        // For example, a 17-byte body gives (17-1)/4 = 4 ranges, and any extra bytes are dropped
        // by integer division.
        rprL1P = array(new Struct.Float32[(getLengthOfBody() - 1) / 4]);
        cs = new Struct.Unsigned8();
    }

    @Override
    public String toString() {
        return super.toString() + " rprL1P=" + Arrays.toString(rprL1P) + " cs=0x" + Integer.toHexString(cs.get());
    }

}
