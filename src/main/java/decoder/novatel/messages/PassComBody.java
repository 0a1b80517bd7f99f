package decoder.novatel.messages;

import decoder.novatel.NovatelBody;
import decoder.novatel.NovatelHeader;

public class PassComBody extends NovatelBody {

	public Unsigned8[] data;
	public final Unsigned32 nbytes = new Unsigned32();
	
	// The payload length is only known once nbytes has been read
	@Override
	public void loaded(NovatelHeader header) {
		data = array(new Unsigned8[(int)nbytes.get()]);
	}
	
}
