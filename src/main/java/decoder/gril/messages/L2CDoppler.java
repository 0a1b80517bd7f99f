/*
 * Holds one Unsigned32 Doppler value per entry followed by a checksum byte. The array is sized in
 * loaded() from the body length.
 */
package decoder.gril.messages;

import decoder.gril.GrilMessage;

import java.util.Arrays;

import javolution.io.Struct;

public class L2CDoppler extends GrilMessage {

    public Struct.Unsigned32[] dL2C;
    public Struct.Unsigned8 cs;

    @Override
    public void loaded() {
        // A 4-byte stride over the body minus the checksum. A 17-byte body gives (17 - 1) / 4 = 4
        // values.
        dL2C = array(new Struct.Unsigned32[(getLengthOfBody() - 1) / 4]);
        cs = new Struct.Unsigned8();
    }

    @Override
    public String toString() {
        return super.toString()
                + " dL2C=" + Arrays.toString(dL2C)
                + " cs=0x" + Integer.toHexString(cs.get());
    }
}
