package decoder.novatel.messages;

import decoder.novatel.NovatelBody;
import decoder.novatel.NovatelHeader;

public class PassComBody extends NovatelBody {

	public Unsigned8[] data;
	public final Unsigned32 nbytes = new Unsigned32();
	
	// The payload length is only known once nbytes has been read, and must fit in the message
	@Override
	public void loaded(NovatelHeader header) {
		long n = nbytes.get();
		if (n > header.message_length.get() - 4L) {
			throw new IllegalArgumentException("Invalid byte count: " + n);
		}
		data = array(new Unsigned8[(int) n]);
	}
	
}
