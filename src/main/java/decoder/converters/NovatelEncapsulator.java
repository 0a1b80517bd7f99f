/*
 * Wraps decoded RTCM 2 frames and RTCM 3 messages in NovAtel messages and returns the serialized
 * bytes. Each path first picks a NovAtel body class and message ID from the RTCM type. It then
 * loads the RTCM data into that body, lets NovatelMessage build the message with the RTCM byte
 * length and ID, and copies the finished buffer out. An unmapped type gives an empty array rather
 * than an exception, so callers must check the length. The class keeps no state between calls.
 */
package decoder.converters;

import decoder.novatel.MessageID;
import decoder.novatel.NovatelMessage;
import decoder.novatel.messages.Rtcm1004Body;
import decoder.novatel.messages.Rtcm1005Body;
import decoder.novatel.messages.Rtcm1006Body;
import decoder.novatel.messages.Rtcm1008Body;
import decoder.novatel.messages.Rtcm1012Body;
import decoder.novatel.messages.Rtcm18Body;
import decoder.novatel.messages.Rtcm19Body;
import decoder.novatel.messages.Rtcm1Body;
import decoder.novatel.messages.Rtcm22Body;
import decoder.novatel.messages.Rtcm2EncapsulatedBody;
import decoder.novatel.messages.Rtcm31Body;
import decoder.novatel.messages.Rtcm3Body;
import decoder.rtcm2.Rtcm2Frame;
import decoder.rtcm3.Rtcm3Message;
import decoder.rtcm3.messages.Body1004;
import decoder.rtcm3.messages.Body1005;
import decoder.rtcm3.messages.Body1006;
import decoder.rtcm3.messages.Body1008;
import decoder.rtcm3.messages.Body1012;

import java.nio.ByteBuffer;

public class NovatelEncapsulator {

	/**
	 * Only frame types 1, 3, 18, 19, 22 and 31 are mapped. The hdr value is handed unchanged to
	 * NovatelMessage.encapsulateRtcm2.
	 */
	public static byte[] encapsulateRtcm2(Rtcm2Frame frame, Byte hdr) {
		Rtcm2EncapsulatedBody body;
		MessageID mid;

		switch ((int)frame.ftype.getRaw()) {
		case 1:
			body = new Rtcm1Body();
			mid = MessageID.RTCM1;
			break;
		case 3:
			body = new Rtcm3Body();
			mid = MessageID.RTCM3;
			break;
		case 18:
			body = new Rtcm18Body();
			mid = MessageID.RTCM18;
			break;
		case 19:
			body = new Rtcm19Body();
			mid = MessageID.RTCM19;
			break;
		case 22:
			body = new Rtcm22Body();
			mid = MessageID.RTCM22;
			break;
		case 31:
			body = new Rtcm31Body();
			mid = MessageID.RTCM31;
			break;
		default:
			return new byte[0];
		}

		// setRtcm must run before getRtcmBytes on the next step, because the length of those bytes
		// is passed to NovatelMessage as the payload size.
		body.setRtcm(frame);
		NovatelMessage<Rtcm2EncapsulatedBody<?>> msg = new NovatelMessage<>(body);
		msg.encapsulateRtcm2(body, body.getRtcmBytes().length, mid.mid, hdr);
		return converToBytes(msg.getByteBuffer());
	}

	/**
	 * Dispatches on message number: only 1004, 1005, 1006, 1008 and 1012 are wrapped. Each branch
	 * casts to the typed message, loads the matching NovAtel body and uses getByteSize as the
	 * payload length.
	 */
	public static byte[] encapsulateRtcm3(Rtcm3Message msg) {
		if (msg.getMsgNum() == 1004) {
			@SuppressWarnings("unchecked")
			Rtcm3Message<Body1004> streamMsg = (Rtcm3Message<Body1004>) msg;
			Rtcm1004Body body = new Rtcm1004Body();
			body.setRtcm(msg);
			NovatelMessage<Rtcm1004Body> novamsg = new NovatelMessage<>(body);
			novamsg.encapsulateRtcm3(body, streamMsg.getByteSize(), MessageID.RTCM1004.mid);
			return converToBytes(novamsg.getByteBuffer());
		}
		else if (msg.getMsgNum() == 1005) {
			@SuppressWarnings("unchecked")
			Rtcm3Message<Body1005> streamMsg = (Rtcm3Message<Body1005>) msg;
			Rtcm1005Body body = new Rtcm1005Body();
			body.setRtcm(msg);
			NovatelMessage<Rtcm1005Body> novamsg = new NovatelMessage<>(body);
			novamsg.encapsulateRtcm3(body, streamMsg.getByteSize(), MessageID.RTCM1005.mid);
			return converToBytes(novamsg.getByteBuffer());
		}
		if (msg.getMsgNum() == 1006) {
			@SuppressWarnings("unchecked")
			Rtcm3Message<Body1006> streamMsg = (Rtcm3Message<Body1006>) msg;
			Rtcm1006Body body = new Rtcm1006Body();
			body.setRtcm(msg);
			NovatelMessage<Rtcm1006Body> novamsg = new NovatelMessage<>(body);
			novamsg.encapsulateRtcm3(body, streamMsg.getByteSize(), MessageID.RTCM1006.mid);
			return converToBytes(novamsg.getByteBuffer());
		}
		if (msg.getMsgNum() == 1008) {
			@SuppressWarnings("unchecked")
			Rtcm3Message<Body1008> streamMsg = (Rtcm3Message<Body1008>) msg;
			Rtcm1008Body body = new Rtcm1008Body();
			body.setRtcm(msg);
			NovatelMessage<Rtcm1008Body> novamsg = new NovatelMessage<>(body);
			novamsg.encapsulateRtcm3(body, streamMsg.getByteSize(), MessageID.RTCM1008.mid);
			return converToBytes(novamsg.getByteBuffer());
		}
		if (msg.getMsgNum() == 1012) {
			@SuppressWarnings("unchecked")
			Rtcm3Message<Body1012> streamMsg = (Rtcm3Message<Body1012>) msg;
			Rtcm1012Body body = new Rtcm1012Body();
			body.setRtcm(streamMsg);
			NovatelMessage<Rtcm1012Body> novamsg = new NovatelMessage<>(body);
			novamsg.encapsulateRtcm3(body, streamMsg.getByteSize(), MessageID.RTCM1012.mid);
			return converToBytes(novamsg.getByteBuffer());
		}
		// Any other message number yields an empty array.
		return new byte[0];
	}

	/**
	 * Rewinds to position 0 and copies capacity bytes, so the whole backing buffer is returned
	 * whatever the current position. This relies on the limit being at capacity, otherwise get
	 * throws BufferUnderflowException.
	 */
	private static byte[] converToBytes(ByteBuffer bb) {
		bb.position(0);
		byte[] b = new byte[bb.capacity()];
		bb.get(b);
		return b;
	}

}
