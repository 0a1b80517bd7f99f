/*
 * Frame subclass with nothing of its own that passes the header and body0 values straight to the
 * base constructor.
 */
package decoder.rtcm2;

public class Rtcm2Frame31 extends Rtcm2Frame {
  public Rtcm2Frame31(long header, long body0) { super(header, body0); }
}
