/*
 * Reads standard input byte by byte into an Rtcm2Decoder and prints each frame it reports
 * complete. It stops at end of input, and a read error also ends the loop silently.
 */
package decoder.rtcm2.app;

import decoder.rtcm2.Rtcm2Decoder;

import java.io.IOException;

public class Rtcm2App {
  public static void main(String[] args) {
    Rtcm2Decoder d = new Rtcm2Decoder();
    try {
      int i;
      while (true) {
        i = System.in.read();
        if (i < 0)
          break;
        if (d.eatByte((byte)i))
          System.out.println(d.getFrame());
      }
    } catch (IOException e) { }
    
  }
}
