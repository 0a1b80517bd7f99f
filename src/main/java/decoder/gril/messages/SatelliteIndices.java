package decoder.gril.messages;

import decoder.gril.GrilMessage;

import java.util.Arrays;

import javolution.io.Struct;

/**
 * Universal satellite indices (USI) of the satellites of the epoch, in the order of the other
 * per-satellite messages.
 */
public class SatelliteIndices extends GrilMessage {

    public Struct.Unsigned8[] usi;
    public Struct.Unsigned8 cs;

    /*
    struct   {
        BYTE  usi[n];
        BYTE  cs;
    }
     */

    @Override
    public void loaded() {
        // One byte per satellite, less the checksum byte.
        usi = array(new Struct.Unsigned8[getLengthOfBody() - 1]);
        cs = new Struct.Unsigned8();
    }

    @Override
    public boolean valid() {
        return checksum(1) == cs.get();
    }

    @Override
    public String toString() {
        return super.toString() + " usi=" + Arrays.toString(usi) + " cs=0x" + Integer.toHexString(cs.get());
    }
}
