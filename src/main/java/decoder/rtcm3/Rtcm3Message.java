/*
 * Whole frame as one bit structure, laid out as header, body, padding to a byte boundary and a
 * 24-bit CRC. One constructor builds an outgoing frame in a fresh buffer and copies in any bytes
 * the body already had. The other overlays a received buffer and binds the body to it right after
 * the header. complete() fills the preamble, length, message number and CRC once the body fields
 * are set. checkCrc recomputes the CRC over header and body and compares it with the stored value.
 */
package decoder.rtcm3;

import decoder.BitStruct;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class  Rtcm3Message<T extends Rtcm3Body> extends BitStruct {
  public final Rtcm3Header header;
  public final T body;
  public final IntegerMember crc;
  
  public int getMsgNum() { return (int) body.message_number.get(); }

  public Rtcm3Message(T body) {
    super();
    header = inner(new Rtcm3Header());
    ByteBuffer bb = body.getByteBuffer();
    this.body = inner(body);

    // Padding(8) aligns to a byte before the CRC. The member declaration order fixes the byte
    // layout, so it must stay header, body, padding, crc.
    new Padding(8);
    crc = new IntegerMember(24);
    createBuffer();
    //if body's buffer were set
    if (bb != null) {
      ((Buffer) getByteBuffer()).position(header.getByteSize());
      getByteBuffer().put(bb);
    }
  }

  public Rtcm3Message(T body, ByteBuffer bb) {
    setByteBuffer(bb);
    header = inner(new Rtcm3Header());
    ByteBuffer bodyB = body.getByteBuffer();
    // The body starts at the current byte size, which is right after the header.
    body.setByteBuffer(getByteBuffer(), getByteSize());
    body.loaded();
    this.body = inner(body);
    
    new Padding(8);
    crc = new IntegerMember(24);
      //if body's buffer were set
    if (bodyB != null) {
      ((Buffer) getByteBuffer()).position(header.getByteSize());
      getByteBuffer().put(bodyB);
    }
  }

  public void loaded() { body.loaded(); }

  @Override
  public String toString() {
    return String.format("%s%s", header, body);
  }

  //manual initiation needed after body's fields filling
  public void complete() {
    header.preamble.set(Rtcm3Header.PREAMBLE);
    header.message_length.set(body.getByteSize());
    int mn = body.message_number();
    // A zero from message_number(), as UnknownBody returns, leaves the number already in the
    // buffer untouched.
    if (mn > 0)
      body.message_number.set(mn);
    crc.set(Crc24.rtcm_crc(getByteBuffer(), header.getBufferBitOffset() / 8, body.getByteSize() + header.getByteSize()));
  }

  public boolean checkCrc() {
    return getLeftCrcPart() == getRightPartCrc();
  }

  public long getLeftCrcPart() {
    return crc.getU();
  }

  public long getRightPartCrc() {
    return Crc24.rtcm_crc(getByteBuffer(), header.getBufferBitOffset() / 8, body.getByteSize() + header.getByteSize());
  }
  public byte[] toByteArray() {
    final ByteBuffer bb = getByteBuffer();
    // The position is saved and restored so copying the bytes out does not disturb later buffer
    // use.
    int pos0 = bb.position();
    ((Buffer) bb).position(0);
    byte[] ba = new byte[getByteSize()];
    bb.get(ba);
    ((Buffer) bb).position(pos0);
    return ba;
  }
}
