package gnss;

import java.util.Date;

/**
 * GNSS time utilities. GPS time is in milliseconds since 1980-01-06 00:00 (no leap seconds);
 * Unix time in milliseconds since 1970-01-01 UTC. The "_leap" methods convert between GPS time
 * and UTC with the leap seconds; the others only shift the epoch.
 */
public class GnssUtils {
    private static final long MS_IN_WEEK = 604800000L;
    private static final long MS_IN_DAY = 86400000L;
    /** Unix time of the GPS epoch 1980-01-06. */
    private static final long GPS_EPOCH_UNIX = 315964800000L;

    /** UTC days (Unix ms) from which one more leap second holds, GPS - UTC = index + 1. */
    private static final long[] LEAPS = {
            utc(1981, 7), utc(1982, 7), utc(1983, 7), utc(1985, 7), utc(1988, 1), utc(1990, 1),
            utc(1991, 1), utc(1992, 7), utc(1993, 7), utc(1994, 7), utc(1996, 1), utc(1997, 7),
            utc(1999, 1), utc(2006, 1), utc(2009, 1), utc(2012, 7), utc(2015, 7), utc(2017, 1)};

    /** GLONASS frequency channel of slots 1..24. */
    private static final int[] GLO_FREQ_BAND = {
            1, -4, 5, 6, 1, -4, 5, 6, -2, -7, 0, -1, -2, -7, 0, -1, 4, -3, 3, 2, 4, -3, 3, 2};

    private GnssUtils() { }

    private static long utc(int year, int month) {
        return new Datetime(year, month, 1).getTime();
    }

    public static long constructGpsTime(long week, long msOfWeek) {
        return week * MS_IN_WEEK + msOfWeek;
    }

    public static long extractGpsWeek(long gpstime) {
        return gpstime / MS_IN_WEEK;
    }

    public static long extractMs(long gpstime) {
        return gpstime % MS_IN_WEEK;
    }

    /** @return the current GPS time */
    public static long gpstime() {
        return unix2gps_leap(System.currentTimeMillis());
    }

    /** @return the time with msOfWeek in the week that puts it nearest ref */
    public static long addGuessedWeek(long ref, long msOfWeek) {
        return nearest(ref, msOfWeek, MS_IN_WEEK);
    }

    /** @return the time with t's time of day in the day that puts it nearest ref */
    public static long addGuessedDays(long ref, long t) {
        return nearest(ref, t, MS_IN_DAY);
    }

    private static long nearest(long ref, long t, long period) {
        long r = ref - Math.floorMod(ref, period) + Math.floorMod(t, period);
        if (r - ref > period / 2)
            r -= period;
        else if (ref - r > period / 2)
            r += period;
        return r;
    }

    /**
     * GLONASS time is UTC + 3 h.
     * @return the GPS time of day of a GLONASS time of day; week picks the leap seconds
     */
    public static long gloms2gpsms(long gloMsOfDay, long week) {
        long leap = leapSeconds(constructGpsTime(week, 0)) * 1000L;
        return Math.floorMod(gloMsOfDay - 10800000L + leap, MS_IN_DAY);
    }

    /** @return the GLONASS time of day of a GPS time of week; week picks the leap seconds */
    public static long gpsms2gloms(long gpsMsOfWeek, long week) {
        long leap = leapSeconds(constructGpsTime(week, gpsMsOfWeek)) * 1000L;
        return Math.floorMod(gpsMsOfWeek + 10800000L - leap, MS_IN_DAY);
    }

    /** @return the frequency channel of GLONASS slot 1..24 */
    public static int gloFreqBand(int slot) {
        return GLO_FREQ_BAND[slot - 1];
    }

    /** @return GPS - UTC in seconds at GPS time gps */
    public static int leapSeconds(long gps) {
        int n = 0;
        while (n < LEAPS.length && gps >= unix2gps(LEAPS[n]) + (n + 1) * 1000L)
            n++;
        return n;
    }

    public static long unix2gps_leap(long unix) {
        int n = 0;
        while (n < LEAPS.length && unix >= LEAPS[n])
            n++;
        return unix2gps(unix) + n * 1000L;
    }

    public static long gps2unix_leap(long gps) {
        return gps2unix(gps) - leapSeconds(gps) * 1000L;
    }

    public static long unix2gps(long unix) {
        return unix - GPS_EPOCH_UNIX;
    }

    public static long gps2unix(long gps) {
        return gps + GPS_EPOCH_UNIX;
    }

    /** @return the UTC calendar time of a GPS time */
    public static Datetime gps2date_leap(long gps) {
        return new Datetime(gps2unix_leap(gps));
    }

    /** @return the Date of a GPS time, leap seconds not applied */
    public static Date gps2date(long gps) {
        return new Date(gps2unix(gps));
    }

    /** @return {ms, seconds, minutes, hours} of a time in ms, e.g. 3723004 gives {4, 3, 2, 1} */
    public static long[] separateMsSecMinHour(long ms) {
        return new long[] {ms % 1000, ms / 1000 % 60, ms / 60000 % 60, ms / 3600000};
    }

    /** @return {degrees, minutes, seconds} of a non-negative angle in degrees */
    public static double[] deg2dms(double deg) {
        double d = Math.floor(deg);
        double m = Math.floor((deg - d) * 60);
        return new double[] {d, m, ((deg - d) * 60 - m) * 60};
    }
}
