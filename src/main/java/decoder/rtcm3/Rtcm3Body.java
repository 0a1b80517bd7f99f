/*
 * Base for message bodies. Every body begins with a 12-bit message number field, and subclasses
 * return their fixed number through message_number() for use when a message is built. Two nested
 * 27- and 30-bit unsigned fields turn a time-of-week value into a full GPS time. They use a
 * reference time, the current time by default, to guess the missing day or week.
 */
package decoder.rtcm3;

import gnss.GnssUtils;

public abstract class Rtcm3Body extends Rtcm3Struct {
  public final Uint message_number = new Uint(12);

  public abstract int message_number();

  @Override
  public String toString() {
    return printf("%d", message_number.get());
  }

  /**
   * Hook run once the body is bound to a received buffer; it does nothing here.
   */
  public void loaded() {}

  public class DF034 extends Uint {
    public DF034() {
      super(27);
    }

    public long gpstimeGuess(long refGpsTime) {
      return GnssUtils.addGuessedDays(refGpsTime, GnssUtils.gloms2gpsms(getU(), GnssUtils.extractGpsWeek(refGpsTime)));
    }

    public long gpstimeGuess() {
      return gpstimeGuess(GnssUtils.gpstime());
    }
  }

  public class DF004 extends Uint {
    public DF004() {
      super(30);
    }

    public long gpstime(long week) {
      return GnssUtils.constructGpsTime(week, getU());
    }

    public long gpstimeGuess(long refGpsTime) {
      return GnssUtils.addGuessedWeek(refGpsTime, getU());
    }

    public long gpstimeGuess() {
      return GnssUtils.addGuessedWeek(GnssUtils.gpstime(), getU());
    }
  }
}
