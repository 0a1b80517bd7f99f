/*
 * Rebuilds framed messages from byte chunks of any size with a state machine that carries over
 * between calls. Input is first matched against the three sync bytes and the header-length byte.
 * It is then gathered in bbHeader up to and including message_length, which fixes the full frame
 * size, so bbMessage can be allocated. When bbMessage is full its trailing CRC is checked and a
 * body is built from MessageID, or as UnknownBody. The state then resets. A frame that fails the
 * CRC is dropped without notice.
 */
package decoder.novatel;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedList;

/**
 * Декодер сообщений novatel
 *
 */
public class NovatelDecoder {
	
	private static final short[] preamb = {
			NovatelHeader.SYNC1, NovatelHeader.SYNC2, NovatelHeader.SYNC3, NovatelHeader.HEADER_LENGTH
	};
	/**
	 * Header bytes through message_length: that field's offset plus its two bytes, enough to know
	 * the frame size early.
	 */
	private static final int bbHeaderLength = new NovatelHeader().message_length.offset() + 2; //include message_length
	
	private ByteBuffer bbHeader;
	private ByteBuffer bbMessage;
	private NovatelHeader header;
	private NovatelMessage<?> message;

	/**
	 * Body length from the current header, reused to size UnknownBody.
	 */
	private int _length;

	public NovatelDecoder() {
		super();
		bbHeader = ByteBuffer.allocateDirect(bbHeaderLength);
		bbHeader.order(ByteOrder.LITTLE_ENDIAN);
	}

	/**
	 * Restarts preamble matching; the header buffer is reused and the partial message discarded.
	 */
	public void reset() {
		bbHeader.position(0);
		bbMessage = null;
	}
	
	public LinkedList<NovatelMessage<?>> eatBytes(byte[] data) {
		return eatBytes(data, 0, data.length);
	}

	public LinkedList<NovatelMessage<?>> eatBytes(byte[] data, int off, int len) {
		LinkedList<NovatelMessage<?>> result = new LinkedList<NovatelMessage<?>>();
		while (len > 0) {
			if (bbHeader.position() < bbHeader.capacity()) {
				if (len > 0) {
					while (bbHeader.position() < preamb.length && len > 0) {
						short b = (short) (data[off] & 0xff);
						off++;
						len -= 1;
						// On a mismatch matching restarts at the first sync byte; the byte is
						// kept if it is itself a first sync byte, else dropped.
						if (preamb[bbHeader.position()] != b) {
							reset();
							if (preamb[0] != b) {
								continue;
							}
						}
						bbHeader.put((byte) b);
					}
					// Once the preamble matches, the rest of the partial header is copied in bulk.
					int n = Math.min(bbHeader.capacity() - bbHeader.position(), len);
					bbHeader.put(data, off, n);
					off += n;
					len -= n;
					if (bbHeader.capacity() == bbHeader.position()) {
						header = new NovatelHeader(bbHeader);
						_length = header.message_length.get();
						// The preamble check forces header_length to 28, so the constant is safe
						// here; message_length 100 gives 100 + 28 + 4 = 132 bytes.
						bbMessage = ByteBuffer.allocateDirect(_length + NovatelHeader.HEADER_LENGTH + 4);
						bbMessage.order(ByteOrder.LITTLE_ENDIAN);
						bbHeader.rewind();
						bbMessage.put(bbHeader);
					}
				}
			}
			if (bbMessage != null) {
				if (bbMessage.position() < bbMessage.capacity()) { 
					if (len > 0) {
						int n = Math.min(bbMessage.capacity() - bbMessage.position(), len);
						bbMessage.put(data, off, n);
						off += n;
						len -= n;
					}
				}
				if (bbMessage.position() == bbMessage.capacity()) {
					//message decoded
					int crc1 = bbMessage.getInt(bbMessage.capacity() - 4);
					// The CRC covers everything but the last 4 bytes, which hold the stored value
					// read little-endian.
					int crc2 = Crc32.novatel_crc(bbMessage, 0, bbMessage.capacity() - 4);
					if(crc1 == crc2) {
						MessageID mid = header.getMID();
						if (mid != null && mid.clazz != null) {
							Class<? extends NovatelBody> clazz = mid.clazz;
							try {
								message = new NovatelMessage<>(clazz.newInstance(), bbMessage);
							} catch (IllegalAccessException | InstantiationException e) {
								throw new RuntimeException(e);
							}
						} else {
							message = new NovatelMessage<>(new UnknownBody(_length), bbMessage);
						}
						result.add(message);
					}
					reset();
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns the first message this byte completes, or null when none completes.
	 */
	public NovatelMessage eatByte(short b) {
		return eatBytes(new byte[] { (byte) b }, 0, 1).pollFirst();
	}

}
