/*
 * Static formatting and conversion helpers: elapsed seconds, angles, distances with localized unit
 * names, byte arrays as hex, dates in several time bases, decimal rounding and a cached regular
 * expression.
 */
package aero.geosystems.rv.project_manager.utils;

import aero.geosystems.rv.R;

import android.content.Context;

import gnss.GnssUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class RvUtils {
    private static Pattern patternNumber = null;

    /**
     * Splits whole seconds into hours, minutes and seconds and drops the hour field when it is
     * zero. For example, 3725 gives 1, 2 and 5, so "01:02:05", while 125 gives "02:05". Negative
     * input throws.
     */
    public static String seconds2hms(long timeSeconds){
        if(timeSeconds < 0) throw new IllegalArgumentException("Arg must be >= 0");

        long hours = timeSeconds / (3600);
        long minutes = (timeSeconds - 3600 * hours) / 60;
        long seconds = timeSeconds - 3600 * hours - 60 * minutes;

        if(hours == 0) {
            return String.format(Locale.ENGLISH, "%02d:%02d", minutes, seconds);
        }
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Negative angles throw; the degrees and minutes from GnssUtils are printed as whole numbers
     * and the seconds with four decimals.
     */
    public static String deg2dms(double deg) {
        if(deg < 0) throw new IllegalArgumentException("Arg must be >= 0");

        double[] dms = GnssUtils.deg2dms(deg);
        return String.format(Locale.ENGLISH, "%.0f", dms[0]) + "°" + String.format(Locale.ENGLISH, "%.0f", dms[1]) + "′" + String.format(Locale.ENGLISH, "%.4f", dms[2]) + "″";
    }

    /**
     * Picks the unit by absolute size and rounds to a whole number: 0.005 gives "5" millimeters,
     * 0.25 gives "25" centimeters, and 1500 gives "2" kilometers because %.0f rounds 1.5 up. The
     * sign is kept in the printed value.
     */
    public static String meters2formatString(Context context, double distance){
        String strDistance;
        if (Math.abs(distance) <= 0.01) strDistance = String.format(Locale.ENGLISH, "%.0f", 1000 * distance) + " " + context.getString(R.string.millimeters);
        else if (Math.abs(distance) > 0.01 && Math.abs(distance) < 1) strDistance = String.format(Locale.ENGLISH, "%.0f", 100 * distance) + " " + context.getString(R.string.centimeters);
        else if (Math.abs(distance) >= 1 && Math.abs(distance) < 1000) strDistance = String.format(Locale.ENGLISH, "%.0f", distance) + " " + context.getString(R.string.meters);
        else strDistance = String.format(Locale.ENGLISH, "%.0f", 0.001 * distance) + " " + context.getString(R.string.kilometers);
        return strDistance;
    }

    /**
     * Walks the array from its last byte to its first, so {0x01, 0xAB} becomes "AB01"; values
     * below 16 get a leading zero to keep two digits per byte.
     */
    public static String bytes2HexString(byte[] b) {
        StringBuilder ret = new StringBuilder();
        for (int i = b.length - 1; i >= 0 ; i--) {
            int v = b[i] & 0xFF;
            if (v < 16) {
                ret.append('0');
            }
            ret.append(Integer.toHexString(v).toUpperCase(Locale.ENGLISH));
        }
        return ret.toString();
    }
    
    /**
     * Formats the current time in GMT, whereas the two formatters below use the device's default
     * time zone.
     */
    public static String getDateTimeGreenwich(String pattern) {
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        return formatter.format(date);
    }

    public static String getDateTimeFromGpsTime(long gpsSeconds, String pattern) {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        Date date = GnssUtils.gps2date(gpsSeconds);
        return formatter.format(date);
    }

    public static String getDateTimeFormat(Date date, String pattern) {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        return formatter.format(date);
    }

    public static double round(double value, int numberOfDigitsAfterDecimalPoint) {
        if(numberOfDigitsAfterDecimalPoint < 0) {
            throw new IllegalArgumentException();
        }

        // new BigDecimal(double) keeps the exact binary value, and HALF_UP applies to that value;
        // 2.675 is stored slightly below itself, so it rounds to 2.67 at two digits.
        BigDecimal bigDecimal = new BigDecimal(value);
        bigDecimal = bigDecimal.setScale(numberOfDigitsAfterDecimalPoint, RoundingMode.HALF_UP);
        return bigDecimal.doubleValue();
    }

    /**
     * Compiles the pattern on the first call and reuses it afterwards; it matches the digits that
     * end a string, such as "12" in "Point12".
     */
    public static Pattern getNumberAtTheEndPattern() {
        if(RvUtils.patternNumber == null) {
            RvUtils.patternNumber = Pattern.compile("\\d+$");
        }
        return RvUtils.patternNumber;
    }
}
