/*
 * Builds an NMEA GGA position sentence from optional fix values. Callers fill fields through
 * chainable setters, then toString writes them in fixed order as comma-separated fields, leaving a
 * field empty where its value is null, and appends an XOR checksum.
 */
package aero.geosystems.rv.shared.nmea;

import java.util.Locale;

public class NmeaGga {

    /**
     * Supplies the two-letter sentence prefix; toString dereferences it with no null check, so it
     * must be set before formatting.
     */
    public NmeaTalker talker;

    /**
     * Every field below stays null until set, and a null field is still written as empty commas,
     * so the positions of later fields never shift.
     */
    public Integer refUtcTime = null;
    public Double latitude = null;
    public Double longitude = null;
    public GpsQuality gpsQuality = null;
    public Integer nsats = null;
    public Float hdop = null;
    public Double altitude = null;
    public Double undulation = null;
    public Integer age = null;
    public Integer stnId = null;

    /**
     * Each setter returns this so that calls can be chained before toString.
     */
    public NmeaGga setAge(Integer age) {
        this.age = age;
        return this;
    }

    public NmeaGga setAltitude(Double altitude) {
        this.altitude = altitude;
        return this;
    }

    public NmeaGga setGpsQuality(GpsQuality gpsQuality) {
        this.gpsQuality = gpsQuality;
        return this;
    }

    public NmeaGga setHdop(Float hdop) {
        this.hdop = hdop;
        return this;
    }

    public NmeaGga setLatitude(Double latitude) {
        this.latitude = latitude;
        return this;
    }

    public NmeaGga setLongitude(Double longitude) {
        this.longitude = longitude;
        return this;
    }

    public NmeaGga setNsats(Integer nsats) {
        this.nsats = nsats;
        return this;
    }

    public NmeaGga setRefUtcTime(Integer refUtcTime) {
        this.refUtcTime = refUtcTime;
        return this;
    }

    public NmeaGga setStnId(Integer stnId) {
        this.stnId = stnId;
        return this;
    }

    public NmeaGga setTalker(NmeaTalker talker) {
        this.talker = talker;
        return this;
    }

    public NmeaGga setUndulation(Double undulation) {
        this.undulation = undulation;
        return this;
    }

    @Override
    public String toString() {

        StringBuilder s = new StringBuilder();

        s.append(talker.value).append("GGA,");

        //Reference UTC Time
        if (refUtcTime != null) {

            // refUtcTime is read as milliseconds since midnight: 45296789 gives l=789, sec=56,
            // m=34, h=12, printed as 123456.78, with l/10 as hundredths; hours wrap modulo 24.
            int t = refUtcTime;
            int l = t % 1000;
            t = t / 1000;
            int sec = t % 60;
            t = t / 60;
            int m = t % 60;
            int h = (t / 60) % 24;

            s.append(String.format(Locale.ENGLISH, "%02d%02d%02d.%02d", h, m, sec, l/10));
        }
        s.append(",");

        //Latitude
        if (latitude != null) {

            // Decimal degrees become ddmm.mmmm: 50.5 gives l=50 and n=30.0, printed as 5030.0000;
            // the sign only picks the hemisphere, and because the test is latitude > 0, zero
            // prints S.
            double lat = Math.abs(latitude);

            int l = (int)lat;
            double n = (lat - l) * 60;

            s.append(String.format(Locale.ENGLISH, "%02d%07.4f,%s,", l, n, latitude > 0 ? "N" : "S"));
        } else {
            s.append(",,");
        }

        //Longitude
        if (longitude != null) {

            // Same conversion with three-digit degrees: -30.25 gives 03015.0000,W.
            double lon = Math.abs(longitude);

            int l = (int)lon;
            double n = (lon - l) * 60;

            s.append(String.format(Locale.ENGLISH,"%03d%07.4f,%s,", l, n, longitude > 0 ? "E" : "W"));
        } else {
            s.append(",,");
        }

        //GPS-quality
        if (gpsQuality != null) s.append(gpsQuality.value);
        s.append(",");

        //Numbers of SVs
        if (nsats != null) s.append(String.format(Locale.ENGLISH, "%02d", nsats));
        s.append(",");

        //HDOP
        if (hdop != null) s.append(String.format(Locale.ENGLISH, "%3.1f", hdop));
        s.append(",");

        //Altitude, Height of geoid
        if (altitude != null) {
            s.append(String.format(Locale.ENGLISH, "%.2f,M,", altitude));
        } else {
            s.append(",,");
        }

        if (undulation != null) {
            s.append(String.format(Locale.ENGLISH, "%.3f,M,", undulation));
        } else {
            s.append(",,");
        }


        //Age of corrections
        if (age != null) s.append(String.format(Locale.ENGLISH, "%02d", age));
        // The station id that follows is the last field, so no comma is appended after it.
        s.append(",");

        //Id station
        if (stnId != null) s.append(String.format(Locale.ENGLISH, "%04d", stnId));

        //Checksum
        int checksum = 0;
        // The XOR runs before $ is prepended, so it covers exactly the characters between $ and *;
        // & 255 keeps one byte, which is written as two lowercase hex digits.
        for (int i = 0; i < s.length(); i++)
            checksum = checksum ^ s.charAt(i);
        checksum = checksum & 255;

        s.insert(0, "$").append("*").append(String.format("%02x", checksum));

        return s.toString();
    }
}
