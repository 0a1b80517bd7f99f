/*
 * Decodes the x4 L2P signal-to-noise list, one unsigned byte per entry, followed by a trailing
 * checksum byte.
 */
package decoder.gril.messages;

import decoder.gril.GrilMessage;

import java.util.Arrays;

import javolution.io.Struct;

public class L2PSignalToNoiseRatiosX4 extends GrilMessage {

    public Struct.Unsigned8[] snrL2Px4;
    public Struct.Unsigned8 cs;

    /*
	struct   {
		BYTE  id;
		BYTE  snrL2Px4[n];
		BYTE  cs;
	}
     */
    @Override
    public void loaded() {
        // Struct members are laid out in creation order, so the array must be built before cs; a
        // 7-byte body gives 6 entries.
        snrL2Px4 = array(new Struct.Unsigned8[getLengthOfBody() - 1]);
        cs = new Struct.Unsigned8();
    }

    @Override
    public String toString() {
        return super.toString() + " snrL2Px4=" + Arrays.toString(snrL2Px4) + " CS=0x" + Integer.toHexString(cs.get());
    }

}
