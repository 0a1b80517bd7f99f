/*
 * Fixed three-byte frame header made of an 8-bit preamble, 6 reserved bits and a 10-bit body
 * length in bytes. The buffer constructor reads these fields directly from the given buffer.
 */
package decoder.rtcm3;

import decoder.BitStruct;

import java.nio.ByteBuffer;

public class Rtcm3Header extends BitStruct {
  public final IntegerMember 
      preamble = new IntegerMember(8),
      reserved0 = new IntegerMember(6),
      message_length = new IntegerMember(10);
  public static final short PREAMBLE = 0xD3;
  
  public Rtcm3Header() {
    super();
  }
  
  public Rtcm3Header(ByteBuffer buffer) {
    super();
    setByteBuffer(buffer);
  }

  @Override
  public String toString() {
    return "RTCM";
  }
}
