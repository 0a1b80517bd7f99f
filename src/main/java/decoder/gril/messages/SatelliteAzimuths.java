package decoder.gril.messages;

import decoder.gril.GrilMessage;

import java.util.Arrays;

import javolution.io.Struct;

/**
 * Azimuths/2 in degrees
 */
public class SatelliteAzimuths extends GrilMessage {

    public Struct.Unsigned8[] azim;
    public Struct.Unsigned8 cs;

    /*
	struct   {
		BYTE  id;
		BYTE  azim[n]; // Azimuths/2 in degrees
		BYTE  cs;
    }
     */

    @Override
    public void loaded() {
        // Stored halved, so an unsigned byte spans 0 to 510 degrees and 90 means 180; one byte per
        // satellite.
        azim = array(new Struct.Unsigned8[getLengthOfBody() - 1]);
        cs = new Struct.Unsigned8();
    }

    @Override
    public String toString() {
        return super.toString() + " Azimuths/2=" + Arrays.toString(azim) + " CS=0x" + Integer.toHexString(cs.get());
    }

}
