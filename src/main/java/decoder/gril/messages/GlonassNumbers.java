/*
 * Holds a variable-length list of one-byte numbers followed by a checksum byte, sized from the
 * body length once the header has been read.
 */
package decoder.gril.messages;

import decoder.gril.GrilMessage;

import java.util.Arrays;

import javolution.io.Struct;

public class GlonassNumbers extends GrilMessage {

    public Struct.Unsigned8 cs;
    public Struct.Unsigned8[] number;

    @Override
    public void loaded() {
        // Every byte but the last is a number, so a 9-byte body yields 8 entries followed by cs.
        number = array(new Struct.Unsigned8[getLengthOfBody() - 1]);
        cs = new Struct.Unsigned8();
    }

    @Override
    public String toString() {
        return super.toString() + " Numbers=" + Arrays.toString(number) + " CS=0x" + Integer.toHexString(cs.get());
    }
}
