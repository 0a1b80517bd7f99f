/*
 * Body of an unrecognised type. After the 12-bit number and 4 more bits, it keeps the remaining
 * size-2 bytes as raw 8-bit values.
 */
package decoder.rtcm3;

public class UnknownBody extends Rtcm3Body {
  public final IntegerMember padding = new IntegerMember(4);
  public final Uint8[] buffer;

  public UnknownBody(int size) {
    super();
    buffer = array(new Uint8[size-2]);
  }
  
  public int message_number() { return 0; }
  
  @Override
  public void loaded() { }
}
