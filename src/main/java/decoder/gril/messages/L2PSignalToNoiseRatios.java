/*
 * Decodes a list of unsigned L2P signal-to-noise bytes, one per entry, followed by a checksum
 * byte.
 */
package decoder.gril.messages;

import decoder.gril.GrilMessage;

import java.util.Arrays;

import javolution.io.Struct;

public class L2PSignalToNoiseRatios extends GrilMessage {

    public Struct.Unsigned8[] snrL2P;
    public Struct.Unsigned8 cs;

    /*
	struct   {
		BYTE  id;
		BYTE  snrL2P[n];
		BYTE  cs;
	}
     */
    @Override
    public void loaded() {
        // Every body byte but the last becomes an entry, so a 9-byte body gives 8 values, and cs,
        // created next, takes the byte after them.
        snrL2P = array(new Struct.Unsigned8[getLengthOfBody() - 1]);
        cs = new Struct.Unsigned8();
    }

    @Override
    public String toString() {
        return super.toString() + " snrL2P=" + Arrays.toString(snrL2P) + " CS=0x" + Integer.toHexString(cs.get());
    }

}
