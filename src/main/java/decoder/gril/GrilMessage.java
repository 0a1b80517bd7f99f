/*
 * Base layout for messages whose fields are mapped onto a ByteBuffer through MsgStruct, starting
 * with a two-character identifier and three hex digits giving the body length. load binds a buffer
 * in little-endian order at offset 0, then runs the loaded hook, where subclasses read the body;
 * fin fills the identifier and length before output.
 */
package decoder.gril;

import decoder.MsgStruct;
import decoder.Parametric;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GrilMessage extends MsgStruct {
	/**
	 * Largest body length that three hex digits can hold.
	 */
	public static int MAX_BODY_LENGTH = 0xfff;
	public static int HEADER_LENGTH = 5; 
	public final UTF8String message_identifier = new UTF8String(2);
	public final UTF8String length_of_body_raw = new UTF8String(3);
	public GrilMessageId getMessageId() {
		return Parametric.findByParameter(message_identifier.get(), GrilMessageId.values());
	}
	public void setMessageId(GrilMessageId mid) {
		message_identifier.set(mid.code);
	}

	public void load(ByteBuffer bb) {
		bb.order(byteOrder());
		setByteBuffer(bb, 0);
		loaded();
	}
	public void loaded() {
		
	}
	public boolean valid() {
		return true;
	}
	/**
	 * Uses the first identifier in declaration order whose class is exactly this one; a class with
	 * no entry leaves the identifier unset. The length comes from size(), so size 17 writes 00C.
	 */
	public void fin() {
		// set message_identifier
		for(GrilMessageId mid:GrilMessageId.values()) {
			if(mid.msgClass.equals(this.getClass())) {
				setMessageId(mid);
				break;
			}
		}
		setLengthOfBody();
	}
	public void setLengthOfBody() {
        setLengthOfBody(size()-HEADER_LENGTH);
    }
	@Override
	public ByteOrder byteOrder() {
		return ByteOrder.LITTLE_ENDIAN;
	}	
	public int getLengthOfBody() {
		return Integer.parseInt(length_of_body_raw.get(), 16);
	}
	public void setLengthOfBody(int length) {
		length_of_body_raw.set(String.format("%03x", length).toUpperCase());
	}
	@Override
	public String toString() {
		Object s = getMessageId();
		if(s==null) s = this.getClass().getSimpleName();
		return s+ ": "+ message_identifier.toString()+" LENGTH="+getLengthOfBody();
	}
	public byte[] toByteArray() {
		ByteBuffer bb = getByteBuffer();
		byte[] buf = new byte[getMessageLength()];
		int pos0 = bb.position();
		int pos1 = getByteBufferPosition();
		((Buffer) bb).position(pos1);
		bb.get(buf);
		((Buffer) bb).position(pos0);
		return buf;
	}
	/**
	 * Calculate checksum over the message bytes, leaving out the last offset bytes
	 */
	protected int checksum(int offset) {
		int res = 0;
		ByteBuffer bb  = getByteBuffer();
		int bbp = getByteBufferPosition();
		int len = getMessageLength();
		((Buffer) bb).position(bbp);
		// Each step rotates the 8-bit sum left by two and XORs in the byte: from 0, byte 0x41
		// gives 0x41, and the next rotation gives 0x05. The buffer position is left after the last
		// byte read.
		for(int i=0;i<len-offset;i++) {
			int byt = bb.get() & 0xff;
			res = (((res<<2) | (res>>6)) & 0xff) ^ byt;
		}
		return ((res<<2) | (res>>6)) & 0xff;
	}
	public int getMessageLength() {
		return getLengthOfBody()+HEADER_LENGTH;
	}
	public void createByteBuffer() {
		setByteBuffer(ByteBuffer.allocate(size()).order(byteOrder()), 0);
	}
}
