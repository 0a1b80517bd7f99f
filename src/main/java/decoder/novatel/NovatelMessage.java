/*
 * Views one frame as a header, a typed body and a trailing CRC. When built from a decoded buffer,
 * all three are bound to it from offset 0 and the body's loaded hook then gets the header.
 * toByteArray copies the frame out and leaves the buffer's position unchanged. The two encapsulate
 * methods build a frame instead: they allocate a buffer of the struct's size and set the preamble,
 * ID, length and port address. The body then fills itself, and the CRC is written over every byte
 * before it.
 */
package decoder.novatel;

import decoder.novatel.messages.Rtcm2EncapsulatedBody;
import decoder.novatel.messages.RtcmEncapsulatedBody;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NovatelMessage<T extends NovatelBody> extends NovatelStruct {

	/**
	 * 28 байт
	 */
	public final NovatelHeader header = inner(new NovatelHeader());
	/**
	 * сообщение
	 */
	public final T body;
	/**
	 * контрольное число CRC32
	 */
	public final Unsigned32 crc;

	public byte[] toByteArray() {	
		ByteBuffer bb = getByteBuffer();
		// Frame size is body length plus 28 header bytes plus 4 CRC bytes; a length of 100 gives
		// 132.
		byte[] buf = new byte[header.message_length.get() + NovatelHeader.HEADER_LENGTH + 4];
		int pos0 = bb.position();
		bb.position( getByteBufferPosition() );
		bb.get(buf);
		bb.position( pos0 );
		return buf;
	}
	
	public MessageID getMID() {
		return header.getMID();
	}

	@SuppressWarnings("unchecked")
	public NovatelMessage(T body) {
		this.body = (T) inner(body);
		crc = new Unsigned32();
	}

	public NovatelMessage(T body, ByteBuffer bb) {
		this(body);
		setByteBuffer(bb, 0);
		// Runs only after binding, so the body's hook reads a header already backed by the buffer.
		body.loaded(header);
	}

	@Override
	public String toString() {
		return header.toString() + body.toString();
	}

	/**
	 * 
	 * Заголовок NovatelMessage 28 байт, а тело (RtcmEncapsulatedBody) + CRC32 - 4+RTCM3_message_size
	 */
	public void encapsulateRtcm3(RtcmEncapsulatedBody body,
								 int rtcmMessageSize,
								 int novatelMessageId) {
		ByteBuffer bbNovatel = ByteBuffer.allocateDirect(size()).order(ByteOrder.LITTLE_ENDIAN);
		setByteBuffer(bbNovatel, 0);
		header.fillDefault();
		header.message_id.set(novatelMessageId);
		header.message_length.set(rtcmMessageSize);
		header.port_address.set((short) 0b11000000);
		body.onSetByteBuffer();
		// Must come last, once the header and the body bytes are final, since the CRC covers them
		// all.
		crc.set(Crc32.novatel_crc(bbNovatel, 0, bbNovatel.capacity() - 4));
	}

	public void encapsulateRtcm2(Rtcm2EncapsulatedBody body,
								 int rtcmMessageSize,
								 int novatelMessageId,
								 Byte parityPrefix) {
		ByteBuffer bbNovatel = ByteBuffer.allocateDirect(size()).order(ByteOrder.LITTLE_ENDIAN);
		setByteBuffer(bbNovatel, 0);
		header.fillDefault();
		header.message_id.set(novatelMessageId);
		header.message_length.set(rtcmMessageSize);
		header.port_address.set((short) 0b11000000);
		body.onSetByteBuffer(parityPrefix);
		// Same ordering as the RTCM3 case: the body fills itself with the parity prefix before the
		// CRC is taken.
		crc.set(Crc32.novatel_crc(bbNovatel, 0, bbNovatel.capacity() - 4));
	}

}
