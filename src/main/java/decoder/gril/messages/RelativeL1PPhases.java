package decoder.gril.messages;

import decoder.gril.GrilMessage;

import java.util.Arrays;

import javolution.io.Struct;

/**
 * Relative L1P carrier phases.
 * Actual number of phases = (MsgLength-1)/4.
 */
public class RelativeL1PPhases extends GrilMessage {

    public Struct.Float32[] rcpL1PRC;
    public Struct.Unsigned8 cs;

    /*
    struct   {
            BYTE  id;
            vel4  rcpL1PRC[n];
            BYTE  cs;
    }
     */
    @Override
    public void loaded() {
        // Four bytes per phase, less the checksum byte; a 41-byte body yields 10, and integer
        // division drops any extra bytes.
        rcpL1PRC = array(new Struct.Float32[(getLengthOfBody() - 1) / 4]);
        cs = new Struct.Unsigned8();
    }

    @Override
    public String toString() {
        return super.toString() + " rcpL1PRC=" + Arrays.toString(rcpL1PRC) + " cs=0x" + Integer.toHexString(cs.get());
    }

}
