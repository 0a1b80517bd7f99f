/*
 * Holds relative L1 C/A carrier phases as 32-bit floats followed by a checksum byte. The sized
 * constructor lays out a message to send, and fin() fills in its header and checksum. The empty
 * constructor leaves both fields null until loaded() sizes the array from the body length.
 */
package decoder.gril.messages;

import decoder.gril.GrilMessage;
import decoder.gril.GrilMessageId;

import java.util.Arrays;

import javolution.io.Struct;

/**
 * Relative L1 C/A carrier phases.
 */
public class RelativeL1CAPhases extends GrilMessage {

    /*
    struct   {
        BYTE  id;
        vel4  rcpL1CARC[n];
        BYTE  cs;
    }
     */

    public Struct.Float32[] rcpL1CARC;
    public Struct.Unsigned8 cs;

    public RelativeL1CAPhases(int nsats) {
        rcpL1CARC = array(new Struct.Float32[nsats]);
        cs = new Struct.Unsigned8();
    }

    public RelativeL1CAPhases() {
    }

    @Override
    public boolean valid() {
        return checksum(1) == cs.get();
    }

    @Override
    public void fin() {
        setLengthOfBody();
        setMessageId(GrilMessageId.RELATIVE_L1CA_PHASES);
        // The checksum is stored last, once the length and id are in place.
        cs.set((short) checksum(1));
    }

    @Override
    public void loaded() {
        // Integer division gives the float count, e.g. a 13-byte body yields (13-1)/4 = 3 phases.
        rcpL1CARC = array(new Struct.Float32[(getLengthOfBody() - 1) / 4]);
        cs = new Struct.Unsigned8();
    }

    @Override
    public String toString() {
        return super.toString() + " rcpL1CARC=" + Arrays.toString(rcpL1CARC) + " cs=0x" + Integer.toHexString(cs.get());
    }
}
