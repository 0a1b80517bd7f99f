package decoder.rtcm3;

import java.nio.ByteBuffer;

public class Crc24 {
  public static int rtcm_crc(ByteBuffer buffer, int start, int lengthInBytes) {
    //The generator polynomial is implemented by shifting the previous CRC 
    //value left by one bit (multiplying it by 2), adding to the resulting 24-bit word 
    //the new data word (Exclusive-Oring them), and then using truncated division 
    //(ignoring overflow) to perform the polynomial division on the result.
    int crc = 0;
    for (int i = start; i<start + lengthInBytes; i++) {
      int b = buffer.get(i);
      // Masks the sign-extended byte back to 0..255.
      if (b<0) b &= 0x000000FF; //keep the low byte absolute value in the int value;
      crc ^= b << 16;
      for (int j=0; j<8; j++) {
        crc <<= 1; //CRC value is 24bit, bit in position 24 voids us
        // The left shift can set bit 24. XOR with 0x1864CFB clears it, so the result is always
        // below 2^24 and the top byte is zero.
        if ((crc & 0x01000000) != 0) //value is 25 bit long, we drop the bit24
          crc ^= 0x01 << 24 | 0x864cfb;
      }
    }
    return crc;
    
  }
  
  public static int rtcm_crc(byte[] message) {
    return rtcm_crc(ByteBuffer.wrap(message), 0, message.length);
  }
}
