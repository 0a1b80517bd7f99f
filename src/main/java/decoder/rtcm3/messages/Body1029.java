/*
 * Holds an RTCM 3 message 1029 text body: a station id, date and time-of-day counters, two length
 * counters and a UTF-8 string. When decoding, loaded() sizes the string from the decoded byte
 * count. When encoding, a reserve call must allocate the string before setString fills it and
 * updates both counters.
 */
package decoder.rtcm3.messages;

import decoder.BitStruct;
import decoder.rtcm3.Rtcm3Body;

public class Body1029 extends Rtcm3Body {

    /**
     * Stays null until loaded() or a reserve call allocates it, so setString fails before then.
     */
    public BitStruct.Utf8String string;

    public final BitStruct.Uint ref_stn_id = new BitStruct.Uint(12);
    public final BitStruct.Uint mjd_number = new BitStruct.Uint(16);
    public final BitStruct.Uint seconds_of_day = new BitStruct.Uint(17);
    public final BitStruct.Uint n_chars = new BitStruct.Uint(7);
    public final BitStruct.Uint n_code_units = new BitStruct.Uint(8);

    @Override
    public int message_number() {
        return 1029;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append(",").append(ref_stn_id);
        sb.append(",").append(mjd_number);
        sb.append(",").append(seconds_of_day);
        sb.append(",").append(n_chars);
        sb.append(",").append(n_code_units);
        sb.append(",").append(string);
        return sb.toString();
    }

    @Override
    public void loaded() {
        // Sizes the string to the byte count just decoded, so n_code_units must already be read.
        string = new BitStruct.Utf8String((int) n_code_units.get());
    }

    public void reserve(int n_code_units) {
        string = new BitStruct.Utf8String(n_code_units);
    }

    public void reserve(String string) {
        this.string = new BitStruct.Utf8String(string.getBytes(UTF8).length);
    }

    public void setString(String textstring) {
        string.set(textstring);
        n_code_units.set(string.memberByteSize());
        // n_chars counts Java chars while n_code_units counts UTF-8 bytes, so "é" gives 1 and 2.
        n_chars.set(textstring.length());
    }
}
