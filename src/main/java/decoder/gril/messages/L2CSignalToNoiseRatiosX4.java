/*
 * Holds one unsigned-byte scaled signal-to-noise value per entry followed by a checksum byte. The
 * array is sized after the header is read.
 */
package decoder.gril.messages;

import decoder.gril.GrilMessage;

import java.util.Arrays;

import javolution.io.Struct;

public class L2CSignalToNoiseRatiosX4 extends GrilMessage {

    public Struct.Unsigned8[] snrL2Cx4;
    public Struct.Unsigned8 cs;

    @Override
    public void loaded() {
            // Every byte but the last is a value, so an 8-byte body gives 7 entries.
            snrL2Cx4 = array(new Struct.Unsigned8[getLengthOfBody()-1]);
            cs = new Struct.Unsigned8();
    }

    @Override
    public String toString() {
        return super.toString()
                + " snrL2Cx4=" + Arrays.toString(snrL2Cx4)
                + " CS=0x" + Integer.toHexString(cs.get());
    }
}
