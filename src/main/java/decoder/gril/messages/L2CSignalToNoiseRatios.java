/*
 * Holds one unsigned-byte signal-to-noise value per entry followed by a checksum byte. The array
 * is sized once the body length is known.
 */
package decoder.gril.messages;

import decoder.gril.GrilMessage;

import java.util.Arrays;

import javolution.io.Struct;

public class L2CSignalToNoiseRatios extends GrilMessage {

    public Struct.Unsigned8[] snrL2C;
    public Struct.Unsigned8 cs;

    @Override
    public void loaded() {
        // Every byte but the last is a ratio, so a 3-byte body yields 2 values.
        snrL2C = array(new Struct.Unsigned8[getLengthOfBody() - 1]);
        cs = new Struct.Unsigned8();
    }

    @Override
    public String toString() {
        return super.toString()
                + " snrL2C=" + Arrays.toString(snrL2C)
                + " CS=0x" + Integer.toHexString(cs.get());
    }
}
