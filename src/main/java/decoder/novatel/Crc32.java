/*
 * Computes a 32-bit CRC over a byte range one bit at a time, starting from zero with no final
 * inversion, then puts the buffer's position back so a caller can checksum a buffer in place.
 */
package decoder.novatel;

import java.nio.ByteBuffer;

public class Crc32 {

	static public int novatel_crc(ByteBuffer buf, int offset, int length)
	{
		long ulCRC;
		ulCRC = 0L;
		int oldPos = buf.position();
		buf.position(offset);
		while (length > 0) {
			length--;
			// The top 24 bits shift down one byte, and the low byte is folded with the next input
			// byte over eight shift-and-XOR rounds.
			long ulTemp1 = (ulCRC >> 8) & 0x00ffffffL;
			long i = (ulCRC ^ ((long)buf.get() & 0xffL)) & 0xffL;
			for (int j = 8; j > 0; j--) {
				if ((1 & i) != 0) {
					i = i >> 1 ^ 0xEDB88320L;
				} else {
					i >>= 1;
				}
			}
			ulCRC = ulTemp1 ^ i;
		}
		buf.position(oldPos);
		return (int) ulCRC;
	}

	static public int novatel_crc(byte[] buf)
	{
		return novatel_crc(ByteBuffer.wrap(buf), 0, buf.length);
	}
	
}
