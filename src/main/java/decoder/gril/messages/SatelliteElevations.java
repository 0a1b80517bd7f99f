package decoder.gril.messages;

import decoder.gril.GrilMessage;

import java.util.Arrays;

import javolution.io.Struct;

/**
 * Elevations in degree
 */
public class SatelliteElevations extends GrilMessage {

    public Struct.Signed8[] elev;
    public Struct.Unsigned8 cs;

    /*
	struct   {
		BYTE  id;
		BYTE  elev[n]; // Elevations in degree
		BYTE  cs;
    }
     */

    @Override
    public void loaded() {
        // Signed bytes, so values above 127 decode as negative; one byte per satellite, less the
        // checksum byte.
        elev = array(new Struct.Signed8[getLengthOfBody() - 1]);
        cs = new Struct.Unsigned8();
    }

    @Override
    public String toString() {
        return super.toString() + " Elevations=" + Arrays.toString(elev) + " CS=0x" + Integer.toHexString(cs.get());
    }

}
