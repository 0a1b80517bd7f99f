/*
 * Incremental RTCM 3 frame decoder fed one byte at a time. It waits for the preamble byte,
 * collects the header into bbHeader, reads the body length from it, then allocates a buffer for
 * header, body and 3 CRC bytes and fills it. A finished frame whose CRC matches is rewrapped with
 * the body class registered for its message number, or else kept as an UnknownBody, and eatByte
 * returns true. getMessage returns that message until the next frame completes, and any failed
 * check resets the state so scanning restarts.
 */
package decoder.rtcm3;

import decoder.rtcm3.messages.Body1001;
import decoder.rtcm3.messages.Body1002;
import decoder.rtcm3.messages.Body1003;
import decoder.rtcm3.messages.Body1004;
import decoder.rtcm3.messages.Body1005;
import decoder.rtcm3.messages.Body1006;
import decoder.rtcm3.messages.Body1007;
import decoder.rtcm3.messages.Body1008;
import decoder.rtcm3.messages.Body1009;
import decoder.rtcm3.messages.Body1010;
import decoder.rtcm3.messages.Body1011;
import decoder.rtcm3.messages.Body1012;
import decoder.rtcm3.messages.Body1019;
import decoder.rtcm3.messages.Body1029;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

public class Rtcm3Decoder  {
  private ByteBuffer bbMessage, bbHeader;
  private int _index, _length;
  /**
   * Maps message numbers to body classes; numbers not listed stay decoded as UnknownBody.
   */
  private static final Map<Short, Class<? extends Rtcm3Body>> mnum2class = new HashMap<>();
  private Rtcm3Message<?> message;
  private Rtcm3Header header;

  static {
    mnum2class.put((short) 1001, Body1001.class);
    mnum2class.put((short) 1002, Body1002.class);
    mnum2class.put((short) 1003, Body1003.class);
    mnum2class.put((short) 1004, Body1004.class);
    mnum2class.put((short) 1005, Body1005.class);
    mnum2class.put((short) 1006, Body1006.class);
    mnum2class.put((short) 1007, Body1007.class);
    mnum2class.put((short) 1008, Body1008.class);
    mnum2class.put((short) 1009, Body1009.class);
    mnum2class.put((short) 1010, Body1010.class);
    mnum2class.put((short) 1011, Body1011.class);
    mnum2class.put((short) 1012, Body1012.class);
    mnum2class.put((short) 1019, Body1019.class);
    mnum2class.put((short) 1029, Body1029.class);
  }

  public Rtcm3Decoder() {
    super();
    bbHeader = ByteBuffer.allocateDirect(bbHeaderLength);
    bbHeader.order(ByteOrder.BIG_ENDIAN);
  }

  public void reset() {
    _index = 0;
    ((Buffer) bbHeader).position(0);
    bbMessage = null;
  }

  /**
   * Returns true only on the byte that completes a frame with a valid CRC. Negative values are
   * masked to 0..255 so signed bytes can be passed in.
   */
  public boolean eatByte(short b) {
    if (b<0)
      b &= 0xff;
    if (_index < bbHeaderLength) {//store header
      // Bytes before a preamble are dropped one at a time. Only the first header byte is checked,
      // so a stray 0xD3 inside data is caught later by the CRC.
      if ((_index == 0) && (Rtcm3Header.PREAMBLE != b))
        reset();
      else {
        bbHeader.put((byte) b);
        _index++;
        if (_index == bbHeaderLength) {// check header content
          header = new Rtcm3Header(bbHeader);
          _length = (int) header.message_length.getU();
          // Capacity is header bytes plus body length plus 3 CRC bytes; for example a length of 19
          // with the 3-byte header gives 25.
          bbMessage = ByteBuffer.allocateDirect(header.getByteSize() + _length + 3);
          bbMessage.order(ByteOrder.BIG_ENDIAN);
          ((Buffer) bbHeader).rewind();
          bbMessage.put(bbHeader);
        }
      }
    } else {//reading content
      bbMessage.put((byte) b);
      _index++;
      if (_index == bbMessage.capacity()) {//complete, check crc;
        // A body under 2 bytes cannot hold the 12-bit message number, and UnknownBody needs size-2
        // to be at least zero.
        if (_length < 2)
          reset(); //unreal message
        else {
          // First wrap with an UnknownBody of matching size, only to check the CRC and read the
          // message number.
          message = new Rtcm3Message<>(new UnknownBody(_length), bbMessage);
          //check crc
          if (!message.checkCrc())
            reset();//broken message
          else {
            //create appropriate message structure
            Class<? extends Rtcm3Body> clazz = mnum2class.get((short) message.body.message_number.get());
            if (clazz != null) {
              try {
                // The registered class needs an accessible no-argument constructor; otherwise the
                // failure is rethrown unchecked.
                message = new Rtcm3Message<>(clazz.newInstance(), bbMessage);
              } catch (InstantiationException | IllegalAccessException ex) {
                throw new RuntimeException(ex);
              }
            }
            // reset drops only the decoder's buffer reference; message still holds the buffer, so
            // the returned message stays readable.
            reset();
            return true;
          }

        }
      }
    }
    return false;
  }

  public Rtcm3Message<? extends Rtcm3Body> getMessage() {
    return message;
  }
  /**
   * message_length starts at bit 8+6=14, and 14/8 gives 1, plus 2 gives the 3 header bytes.
   */
  static final private int bbHeaderLength = new Rtcm3Header().message_length.memberBitOffset() / 8 + 2; //all but crc
}
