/*
 * Holds one unsigned-byte signal-to-noise value per entry followed by a checksum byte. The array
 * is sized once the header's body length is known.
 */
package decoder.gril.messages;

import decoder.gril.GrilMessage;

import java.util.Arrays;

import javolution.io.Struct;

public class L1PSignalToNoiseRatios extends GrilMessage {

    public Struct.Unsigned8[] snrL1P;
    public Struct.Unsigned8 cs;

    @Override
    public void loaded() {
        // Every byte but the last is a ratio, so a 4-byte body yields 3 values.
        snrL1P = array(new Struct.Unsigned8[getLengthOfBody() - 1]);
        cs = new Struct.Unsigned8();
    }

    @Override
    public String toString() {
        return super.toString()
                + " snrL1P=" + Arrays.toString(snrL1P)
                + " CS=0x" + Integer.toHexString(cs.get());
    }
}
