/*
 * Holds one unsigned-byte signal-to-noise value per entry followed by a checksum byte. The array
 * is sized after the header is read.
 */
package decoder.gril.messages;

import decoder.gril.GrilMessage;

import java.util.Arrays;

import javolution.io.Struct;

public class L1CASignalToNoiseRatios extends GrilMessage {

    public Struct.Unsigned8[] snrL1CA;
    public Struct.Unsigned8 cs;

    @Override
    public void loaded() {
        // Every byte but the last is a ratio, so a 7-byte body yields 6 values.
        snrL1CA = array(new Struct.Unsigned8[getLengthOfBody() - 1]);
        cs = new Struct.Unsigned8();
    }

    @Override
    public String toString() {
        return super.toString()
                + " snrL1CA=" + Arrays.toString(snrL1CA)
                + " CS=0x" + Integer.toHexString(cs.get());
    }
}
