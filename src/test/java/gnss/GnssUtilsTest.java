/*
 * Tests GPS and UNIX time conversion with leap seconds, and the guessing of the week or day of a
 * time from a nearby reference time. All times are in milliseconds: a week is 604800000 and a day
 * 86400000.
 */
package gnss;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GnssUtilsTest {
    private static final long WEEK = 604800000L, DAY = 86400000L;

    @Test
    public void leapSecondsChangeAtTheirUtcDates() {
        long before = GnssUtils.unix2gps_leap(new Datetime(2016, 12, 31, 23, 59, 59).getTime());
        long after = GnssUtils.unix2gps_leap(new Datetime(2017, 1, 1).getTime());
        assertEquals(17, GnssUtils.leapSeconds(before));
        assertEquals(18, GnssUtils.leapSeconds(after));
        // The UTC instants are 1 s apart, but the leap second added at the end of 2016 makes the
        // GPS times 2000 ms apart.
        assertEquals(2000, after - before);
        assertEquals(new Datetime(2017, 1, 1).getTime(), GnssUtils.gps2unix_leap(after));
        // GPS week 0, millisecond 0, carries no leap-second offset.
        assertEquals(0, GnssUtils.leapSeconds(GnssUtils.constructGpsTime(0, 0)));
        assertEquals(" 17  1  1  0  0  0.0000000", GnssUtils.gps2date_leap(after).format(" YY MM DD HH mm ss.ccc0000"));
    }

    @Test
    public void weeksAndDaysAreGuessedNearTheReference() {
        long ref = GnssUtils.constructGpsTime(2307, 1000);
        // The reference is week 2307 at 1000 ms. A time of week of WEEK - 1000 lies nearer in the
        // previous week, 2000 ms before the reference. 6000 stays in the same week, 5000 ms after
        // it.
        assertEquals(ref - 2000, GnssUtils.addGuessedWeek(ref, WEEK - 1000));
        assertEquals(ref + 5000, GnssUtils.addGuessedWeek(ref, 6000));
        assertEquals(ref - 2000, GnssUtils.addGuessedDays(ref, DAY - 1000));
        // GLONASS time of day is UTC + 3 h: 02:00 Moscow is 23:00:18 GPS the day before.
        long gps = GnssUtils.addGuessedDays(ref, GnssUtils.gloms2gpsms(2 * 3600000L, 2307));
        // 23:00 on the day before the reference is 1000 + 3600000 ms before it, and the 18 leap
        // seconds move GPS time 18000 ms later.
        assertEquals(ref - 1000 - 3600000L + 18000, gps);
        // Converting back from GPS week and milliseconds returns the Moscow time of day of 2 h.
        assertEquals(2 * 3600000L, GnssUtils.gpsms2gloms(GnssUtils.extractMs(gps), GnssUtils.extractGpsWeek(gps)));
    }
}
