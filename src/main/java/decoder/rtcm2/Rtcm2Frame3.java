/*
 * Frame subclass holding a point as three coordinates x, y and z. Each coordinate is split over
 * two bit fields and rejoined with a 0.01 scale. Its text form appends the three values to the
 * shared words-1-2 prefix.
 */
package decoder.rtcm2;

import java.util.Locale;

/*
 * точка
 */
public class Rtcm2Frame3 extends Rtcm2Frame {
/**
 * Each coordinate is split into a part flagged true followed by a plain part: 24+8 bits for x,
 * 16+16 for y and 8+24 for z, so every pair totals 32 bits.
 */
public final Field x123 = new Field(24, true), x4 = new Field(8), y12 = new Field(16, true), y34 = new Field(16), z1 = new Field(8, true), z234 = new Field(24);
public final MultipartScaledField 
    x = new MultipartScaledField(x123, x4, 0.01), 
    y = new MultipartScaledField(y12, y34, 0.01), 
    z = new MultipartScaledField(z1, z234, 0.01); 

  public Rtcm2Frame3(long header, long body0) { super(header, body0); }

  public Rtcm2Frame3() { super(3,4); }

  @Override
  public void fin() { }

  @Override
  public String toString() {
    StringBuffer sb = words12toString();
    // Locale.US keeps the decimal separator a dot whatever the default locale, so the
    // semicolon-separated output reads the same everywhere.
    sb.append(String.format(Locale.US, "%.2f;%.2f;%.2f;", x.getDouble(), y.getDouble(), z.getDouble()));
    return sb.toString();
  }
}
