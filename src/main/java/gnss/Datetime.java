package gnss;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * A UTC calendar date and time with millisecond resolution. Months count from 1.
 */
public class Datetime {
    public static final int YEAR = Calendar.YEAR;
    public static final int DAY_OF_MONTH = Calendar.DAY_OF_MONTH;

    private final Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));

    /** The current time. */
    public Datetime() {
    }

    /** @param unixMs milliseconds since 1970-01-01 UTC */
    public Datetime(long unixMs) {
        cal.setTimeInMillis(unixMs);
    }

    public Datetime(int year, int month, int day) {
        this(year, month, day, 0, 0, 0, 0);
    }

    public Datetime(int year, int month, int day, int hour, int min, int sec) {
        this(year, month, day, hour, min, sec, 0);
    }

    public Datetime(int year, int month, int day, int hour, int min, int sec, int milli) {
        cal.clear();
        cal.set(year, month - 1, day, hour, min, sec);
        cal.set(Calendar.MILLISECOND, milli);
    }

    public void add(int field, int amount) {
        cal.add(field, amount);
    }

    public Datetime addMillis(long ms) {
        setTime(getTime() + ms);
        return this;
    }

    /** @return milliseconds since 1970-01-01 UTC */
    public long getTime() {
        return cal.getTimeInMillis();
    }

    public void setTime(long unixMs) {
        cal.setTimeInMillis(unixMs);
    }

    public int year() { return cal.get(Calendar.YEAR); }
    public int month() { return cal.get(Calendar.MONTH) + 1; }
    public int day() { return cal.get(Calendar.DAY_OF_MONTH); }
    public int hour() { return cal.get(Calendar.HOUR_OF_DAY); }
    public int min() { return cal.get(Calendar.MINUTE); }
    public int sec() { return cal.get(Calendar.SECOND); }
    public int milli() { return cal.get(Calendar.MILLISECOND); }
    public int dayOfYear() { return cal.get(Calendar.DAY_OF_YEAR); }

    /**
     * Formats with the tokens YYYY, YY (zero padded), MM (month), DD, HH, mm (minute), ss
     * (space padded) and ccc (milliseconds, zero padded); anything else is copied. For example
     * " YY MM DD HH mm" gives " 05  3 24 13 10".
     */
    public String format(String pattern) {
        return pattern.replace("YYYY", String.format("%04d", year()))
                .replace("YY", String.format("%02d", year() % 100))
                .replace("MM", String.format("%2d", month()))
                .replace("DD", String.format("%2d", day()))
                .replace("HH", String.format("%2d", hour()))
                .replace("mm", String.format("%2d", min()))
                .replace("ss", String.format("%2d", sec()))
                .replace("ccc", String.format("%03d", milli()));
    }
}
