package decoder.obex;

import java.io.IOException;
import java.io.InputStream;

/**
 * OBEX put packet
 *
 */
public class PutPacket extends Packet {

	@Override
	protected void filldata() {
	}

	@Override
	protected int customLength() {
		return 0;
	}

	/**
	 * Constructs packet from input stream
	 * @param is
	 * @throws IOException
	 */
	public PutPacket(InputStream is, long timeout) throws IOException {
		super(is,timeout);
		// customLength() is 0, so headers are parsed from offset 3.
		loadHeaders();
	}

	/**
	 * Constructs packet from data buffer
	 * @param data buffer to construct packet from
	 */
	public PutPacket(byte[] data) {
		super(data);
		loadHeaders();
	}
	
	/**
	 * Constructs packet with opcode put and filename header
	 * @param filename
	 */

	public PutPacket(String filename) {
		// Opcode without the final bit; call setFinal() on the last packet.
		super(OPCODE_PUT);
		addHeader(new HeaderString((byte) 0x01, filename));
	}

	/**
	 * constructs empty packet with opcode put
	 */
	public PutPacket() {
		super(OPCODE_PUT);
	}
	
    @Override
	public String toString() {
		// Decoded headers first, then the raw bytes from Packet.toString().
		return "Put " + opcodeToString() + "{" + headersToString() + "} = " +  super.toString();
	}
}
