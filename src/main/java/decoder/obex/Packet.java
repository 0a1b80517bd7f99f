package decoder.obex;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * Class representing OBEX packet
 *
 */
public abstract class Packet {
	// opcodes
	public static final byte OPCODE_CONNECT = (byte) 0x80;
	public static final byte OPCODE_DISCONNECT = (byte) 0x81;
	public static final byte OPCODE_PUT = (byte) 0x02;
	public static final byte OPCODE_GET = (byte) 0x03;
	public static final byte OPCODE_SETPATH = (byte) 0x85;
	public static final byte OPCODE_ABORT = (byte) 0xff;
	public static final byte OPCODE_SESSION = (byte) 0x87;
	
	// single byte responses
	public static byte RESPONSE_CONTINUE = (byte) 0x90;
	
	/**
	 * Row is the response code's high nibble with the final bit cleared; column is the low nibble.
	 * For example, 0xA0 maps to row 2, column 0, which is "OK".
	 */
	public static final String[][] RESPONSE_CODES = {
		{
			// 0x00
		},{
			"Continue" 			// 0x10
		},{
			"OK", 				// 0x20
			"Created",
			"Accepted",
			"Non-Authoritative Information",
			"No Content", 
			"Reset Content", 
			"Partial"
		},{
			"Multiple Choices",	// 0x30
			"Moved Permanently", 
			"Moved temporarily",
			"See Other", 
			"Not modified", 
			"Use Proxy"
		},{
			"Bad Request", 		// 0x40
			"Unauthorized", 
			"Payment required",
			"Forbidden",
			"Not Found", 
			"Method not allowed",
			"Not Acceptable",
			"Proxy Authentication required", 
			"Request Time Out", 
			"Conflict",
			"Gone",
			"Length required", 
			"Precondition failed", 
			"Requested entity too large",
			"Request URL too large",
			"Unsupported media type"
		},{
			"Internal Server Error", // 0x50
			"Not Implemented",
			"Bad Gateway", 
			"Service Unavailable", 
			"Gateway Timeout", 
			"HTTP version not supported"
		},{
			"Database Full",  // 0x60
			"Database Locked" 			
		}
	};
	
	protected LinkedList<Header> headers = new LinkedList<Header>();
	/**
	 * Opcode
	 */
	protected byte opcode;
	/**
	 * Packet length
	 */
	protected int length;
	/**
	 * Buffer where packet is assembled. If set to null, assembles automatically.
	 */
	protected byte[] data;
	
	/**
	 * Fills custom data field defined in subclass
	 */
	protected abstract void filldata();
	/**
	 * length of data used by custom packet layout
	 * @return length in bytes
	 */
	protected abstract int customLength();

	/**
	 * Sets bit 0x80, which marks the final packet of an operation. For example, PUT 0x02 becomes
	 * 0x82.
	 */
	public void setFinal() {
		opcode |= 0x80;
	}
	
	
	/**
	 * Returns the first header of this type, or null if there is none.
	 */
	public Header findHeader(byte hi) {
		for (Header header : headers) {
			if (header.type == hi) {
				return header;
			}
		}
		return null;
	}
	
	
	
	/**
	 * Constructor creating packet based on opcode
	 * @param opcode
	 */
	public Packet(byte opcode) {
		this.opcode = opcode;
	}
	
	/**
	 * constructs packet from input stream
	 * @param is
	 */
	public Packet(InputStream is, long timeout) throws IOException {
		// Absolute deadline; the timeout is measured from construction, not from the last byte
		// received.
		long t1 = System.currentTimeMillis() + timeout;
		// Holds only the opcode and 16-bit length until the real length is known.
		data = new byte[3];
		int ibuf = 0;
		length = -1;
		// Keeps going while the length is still unknown (-1) or the packet is not yet complete.
		while(ibuf < this.length || length < 0) {
			if (is.available() == 0) {
				// It's a bit inefficient way to wait...
				try {
					// Polls available() instead of blocking in read(), so the deadline can still
					// be checked.
					Thread.sleep(50);
				} catch (InterruptedException e) {
					throw new IOException(e);
				}
				if (System.currentTimeMillis() >= t1) {
					System.err.println("Exit by timeout");
					// On timeout the packet is incomplete, so the constructor fails.
					throw new IOException("Timeout waiting for packet");
				}
				continue;
			} else {
				int i = is.read();
				if (i == -1)
					throw new IOException("End of stream reached");
				data[ibuf] = (byte)i;
				ibuf++;
				// The length counts the 3 header bytes. For example, 02 00 10 gives 16, so 13 more
				// bytes follow. The buffer grows to full size and the first 3 bytes are rewritten,
				// so reading continues at index 3.
				if (ibuf == 3) {
					opcode = data[0];
					length = getWord(data, 1);
					// Anything under 3 cannot even hold its own header.
					if (length < 3)
						throw new IOException("Invalid packet length " + length);
					byte[] newDst = new byte[length];
					data = newDst;
					data[0] = opcode;
					putWord(data, 1, length);
				}
			}
		}
	}
	
	/**
	 * Creates packet from buffer, reading opcode and length from it
	 * @param data
	 */
	public Packet(byte[] data) {
		// Uses the given array as the packet buffer; length is read big-endian from bytes 1 and 2.
		this.data = data;
		opcode = data[0];
		length = getWord(data, 1);
	}
	
	/**
	 * Adds header to packet or modifies it, if header's type already present in packet
	 * @param hdr header to be added 
	 */
	public void addHeader(Header hdr) {
		// Replacing the value keeps the header's original position in the list.
		Header h = findHeader(hdr.type);
		if (h == null) {
			headers.add(hdr);
		} else {
			h.value = hdr.value;
		}
	}
	
	/**
	 * Removes headers of specific type
	 * @param hi
	 */
	public void removeHeader(byte hi) {
		// Removes every header of this type, not just the first.
		ListIterator<Header> iterator = headers.listIterator();
		while (iterator.hasNext()) {
			Header h = iterator.next();
			if(h.type == hi) {
				iterator.remove();
			}
		}
	}
	
	/**
	 * Loads list of headers in data following the custom data field
	 */
	protected void loadHeaders() {
		// Headers start after the 3-byte header and the subclass field. Stopping at the smaller of
		// length and buffer size keeps reads inside a short buffer.
		int offset = 3 + customLength();
		int end = Math.min(length, data.length);
		while(offset < end) {
			Header hdr = Header.load(data, offset);
			headers.add(hdr);
			offset += hdr.length();
		}
	}
	
	/**
	 * header's string representation
	 * @return
	 */
	protected String headersToString() {
		StringBuilder sb = new StringBuilder();
		for (Header hdr : headers) {
			sb.append(" ");
			sb.append(hdr.toString());
		}
		return sb.toString();
	}
	
	/**
	 * Calculate total headers length
	 * @return
	 */
	protected int headersLength() {
		int l = 0;
		for (Header h : headers) {
			l += h.length();
		}
		return l;
	}
	
	/**
	 * Constructs packet in data buffer. Data follow opcode and length of packet.
	 */
	public byte[] serialize() {
		// The length is recomputed each time; an existing buffer (parsed or serialized earlier)
		// is reused only while it has exactly that size.
		length = length();
		if (data == null || data.length != length) {
			data = new byte[length];
		}
		data[0] = opcode;
		putWord(data, 1, length);
		// The custom field goes at offset 3, before any header.
		filldata();
		int offset = 3 + customLength();
		for (Header h : headers) {
			h.fillData(data, offset);
			offset += h.length();
		}
		return data;
	}
	
	/**
	 * Calculates packet length
	 * @return
	 */
	public int length() {
		// For example, a packet with no custom field and no headers is 3 bytes.
		return 3 + customLength() + headersLength();
	}
	
	/**
	 * Big-endian, low 16 bits only. For example, 300 is written as 0x01 0x2C.
	 */
	public static void putWord(byte[] dst, int offset, int value) {
		dst[offset + 0] = (byte) ((value >> 8) & 0xff); 
		dst[offset + 1] = (byte) ((value >> 0) & 0xff); 
	}
	
	public static void putDword(byte[] dst, int offset, int value) {
		dst[offset + 0] = (byte) ((value >> 24) & 0xff); 
		dst[offset + 1] = (byte) ((value >> 16) & 0xff); 
		dst[offset + 2] = (byte) ((value >> 8) & 0xff); 
		dst[offset + 3] = (byte) ((value >> 0) & 0xff); 
	}
	
	/**
	 * Unsigned result, 0..65535.
	 */
	public static int getWord(byte[] src, int offset) {
		return (((int)src[offset + 0] & 0xff) << 8) | ((int)src[offset + 1] & 0xff);
	}
	
	/**
	 * The result is negative when the top byte is 0x80 or more.
	 */
	public static int getDword(byte[] src, int offset) {
		return (((int)src[offset + 0] & 0xff) << 24) | (((int)src[offset + 1] & 0xff) << 16) 
				| (((int)src[offset + 2] & 0xff) << 8) | (((int)src[offset + 3] & 0xff) << 0);  
	}
	
	/**
	 * 
	 * @return string representation of opcode
	 */
	public String opcodeToString() {
		// Masks to unsigned so response codes 0x90..0xE1 compare correctly.
		int uopcode = 0xff & opcode; 
		if ((uopcode & 0xff) >= 0x90 && uopcode <= 0xe1
				&& uopcode % 0x10 < RESPONSE_CODES[uopcode / 0x10 - 8].length) {
			return RESPONSE_CODES[uopcode / 0x10 - 8][uopcode % 0x10] + " "; 
		} 
		return "";
	}
	
	@Override
	public String toString() {
		int uopcode = 0xff & opcode; 
		StringBuilder sb = new StringBuilder(String.format("Packet %02x %s[%d]{", uopcode, opcodeToString(), length));
		if (data != null) {
			for (byte b : data) {
				sb.append(String.format(" %02x",b)); 
			}
		}
		sb.append(" }");
		return sb.toString();
	}
}
