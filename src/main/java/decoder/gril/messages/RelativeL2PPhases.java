/*
 * Holds relative L2P carrier phases as 32-bit floats plus a checksum byte. Sending uses the sized
 * constructor and then fin(). Receiving uses the empty constructor, then loaded() to size the
 * array, and valid() to match the stored checksum.
 */
package decoder.gril.messages;

import decoder.gril.GrilMessage;
import decoder.gril.GrilMessageId;

import java.util.Arrays;

import javolution.io.Struct;

/**
 * Relative L2P carrier phases.
 */
public class RelativeL2PPhases extends GrilMessage {

    public Struct.Float32[] rcpL2PRC;
    public Struct.Unsigned8 cs;

    /*
	struct   {
		BYTE  id;
		vel4  rcpL2PRC[n];
		BYTE  cs;
    }
     */

    public RelativeL2PPhases(int nsats) {
        // Creating the floats before cs keeps the checksum byte after all nsats phases.
        rcpL2PRC = array(new Struct.Float32[nsats]);
        cs = new Struct.Unsigned8();
    }

    public RelativeL2PPhases() {
    }

    @Override
    public boolean valid() {
        return checksum(1) == cs.get();
    }

    @Override
    public void fin() {
        setLengthOfBody();
        // The length and id are set before the checksum so that checksum(1) sees them.
        setMessageId(GrilMessageId.RELATIVE_L2P_PHASES);
        cs.set((short) checksum(1));
    }

    @Override
    public void loaded() {
        // A 9-byte body yields (9-1)/4 = 2 phases.
        rcpL2PRC = array(new Struct.Float32[(getLengthOfBody() - 1) / 4]);
        cs = new Struct.Unsigned8();
    }

    @Override
    public String toString() {
        return super.toString() + " rcpL2PRC=" + Arrays.toString(rcpL2PRC) + " cs=0x" + Integer.toHexString(cs.get());
    }
}
