package decoder.gril.messages;

import decoder.gril.GrilMessage;

import java.util.Arrays;

import javolution.io.Struct;

/**
 * Times (in sec)
 */
public class TimeSinceLossOfLock extends GrilMessage {

    public Struct.Unsigned16[] tt;
    public Struct.Unsigned8 cs;

    /*
	struct   {
		BYTE  id;
		WORD  tt[n]; // Times (in sec)
		BYTE  cs;
    }
 */

    @Override
    public void loaded() {
        // Two bytes per time, less the checksum byte; a 21-byte body gives 10 times in seconds.
        tt = array(new Struct.Unsigned16[(getLengthOfBody() - 1) / 2]);
        cs = new Struct.Unsigned8();
    }

    @Override
    public String toString() {
        return super.toString() + " tt=" + Arrays.toString(tt) + " cs=0x" + Integer.toHexString(cs.get());
    }

}
