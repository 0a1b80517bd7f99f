package decoder.gril.messages;

import decoder.gril.GrilMessage;

import java.util.Arrays;

import javolution.io.Struct;

/**
 * Relative L2C carrier phases.
 * Actual number of phases = (MsgLength-1)/4.
 */
public class RelativeL2CPhases extends GrilMessage {

    public Struct.Float32[] rcpL2CRC;
    public Struct.Unsigned8 cs;

    /*
	struct   {
		BYTE  id;
		vel4  rcpL2CRC[n];
		BYTE  cs;
    }
     */

    @Override
    public void loaded() {
        // Four bytes per phase, less one checksum byte; a 13-byte body gives 3 phases.
        rcpL2CRC = array(new Struct.Float32[(getLengthOfBody() - 1) / 4]);
        cs = new Struct.Unsigned8();
    }

    @Override
    public String toString() {
        return super.toString() + " rcpL2CRC=" + Arrays.toString(rcpL2CRC) + " cs=0x" + Integer.toHexString(cs.get());
    }
}
