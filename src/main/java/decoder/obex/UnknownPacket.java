package decoder.obex;

/**
 * Class for packet with unknown yet opcode. Returns only headers
 *
 */
public class UnknownPacket extends Packet {

	@Override
	protected void filldata() {
	}

	@Override
	protected int customLength() {
		return 0;
	}
	
	/**
	 * Headers are never parsed here; only the raw bytes are shown.
	 */
	public UnknownPacket(byte[] data) {
		super(data);
	}

}
