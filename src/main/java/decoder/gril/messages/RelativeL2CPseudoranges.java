package decoder.gril.messages;

import decoder.gril.GrilMessage;

import java.util.Arrays;

import javolution.io.Struct;

/**
 * Pseudoranges in meters.
 * Actual number of pseudoranges = (MsgLength-1)/4.
 */
public class RelativeL2CPseudoranges extends GrilMessage {

    public Struct.Float32[] rprL2C;
    public Struct.Unsigned8 cs;

    /*
	struct   {
		BYTE  id;
		vel4  rprL2C[n];
		BYTE  cs;
    }
     */

    @Override
    public void loaded() {
        // One Float32 per value, so (length - 1) / 4 entries; a 17-byte body gives 4 pseudoranges.
        rprL2C = array(new Struct.Float32[(getLengthOfBody() - 1) / 4]);
        cs = new Struct.Unsigned8();
    }

    @Override
    public String toString() {
        return super.toString() + " rprL2C=" + Arrays.toString(rprL2C) + " cs=0x" + Integer.toHexString(cs.get());
    }

}
