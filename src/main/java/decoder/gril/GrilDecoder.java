/*
 * Decodes a byte stream one byte at a time. While syncing it collects a five-character header of
 * two identifier characters and three uppercase hex length digits, then reads exactly that many
 * body bytes. A finished frame is parsed first as GrilUnknown to read its identifier, then
 * reloaded into the class that identifier maps to. The last decoded message stays readable through
 * getMessage until another one completes.
 */
package decoder.gril;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class GrilDecoder {
	public static final char MID_MIN_VALID = 0x30,
							MID_MAX_VALID = 0x7e, 
							MID_MIN_NONSTANDARD = 0x21, 
							MID_MAX_NONSTANDARD = 0x2f;
	enum State {
		/**
		 * Waiting for a valid message id
		 */
		SYNCING,
		/**
		 * Reading body
		 */
		READING
    }
    private State state;
	private String midlen;
	private ByteArrayOutputStream buffer;
	private int message_length;
	private GrilMessage message;
	public GrilMessage getMessage() {
		return message;
	}
	public GrilDecoder() {
		reset();
	}
	public void reset() {
		state = State.SYNCING;
		midlen = "";
	}
	/**
	 * @return true on valid decoded message
	 */
	public boolean eatByte(byte b) {
		boolean done = false;
		char ch = (char)(b & 0xFF);
		switch (state) {
		case SYNCING:
			// Any rejected byte drops the partial header and is itself discarded rather than tried
			// as a new start.
			if (midlen.length()<2) {
				if (ch < MID_MIN_VALID || ch > MID_MAX_VALID 
					|| (ch >= MID_MIN_NONSTANDARD && ch <= MID_MAX_NONSTANDARD))
					reset();
				else 
					midlen += ch;
			} else { 
				if (ch < '0' || (ch > '9' && ch < 'A') || ch > 'F') 
					reset();
				else {
					midlen += ch;
					if (midlen.length() == GrilMessage.HEADER_LENGTH) {
						state = State.READING;
						// For header RT00A the digits 00A give a body of 10 bytes; a zero length
						// resets without reporting a message.
						message_length = Integer.parseInt(midlen.substring(2), 16);
						buffer = new ByteArrayOutputStream(message_length);
						if (message_length == 0)
							reset();
					}
				}
			}
			break;
		case READING:
			buffer.write(b);
			if(buffer.size() == message_length) {
				ByteBuffer bb = ByteBuffer.allocate(message_length + GrilMessage.HEADER_LENGTH);
				bb.put(midlen.getBytes());
				bb.put(buffer.toByteArray());
				((Buffer) bb).position(0);
				// decode
				message = new GrilUnknown();
				message.load(bb);
				GrilMessageId mid = message.getMessageId();
				if (mid != null) { 
					try {
						// If the class cannot be instantiated, the frame is kept as GrilUnknown
						// and loaded again.
						message = mid.msgClass.newInstance();
					} catch (Exception e) {
						message = new GrilUnknown();
					}
					message.load(bb);
				}
				reset();
				done = true;
			}
		}
		
		return done;
	}
	public static void main(String[] args) throws Exception {
		try (FileInputStream fis = new FileInputStream("C:\\example\\ZSTR\\TOPCON.bin")) {
			GrilDecoder decoder = new GrilDecoder();
			while(fis.available()>0) {
				int value = fis.read();
				if(decoder.eatByte((byte)value))
					System.out.println(decoder.getMessage());
			}
		}
	}
}
