package decoder.gril.messages;

import decoder.gril.GrilMessage;
import decoder.gril.GrilMessageId;

import javolution.io.Struct;

/**
 * RTKPARMS
 * This message contains:
 * <ul>
 * <li>UTC time indicator
 * <li>UTC time of last position fix
 * <li>fixed ambiguity progress
 * <li>probability of correct fixed ambiguity
 * <li>chi square from ambiguity search
 * <li>time shift
 * <li>derivative of time offset
 * <li>RMS - standard deviation of ionospheric error
 * </ul>
 * The text body is followed by '@' and a checksum.
 */
public class RtkParameters extends GrilMessage {

    public String title;
    public String utc_time_indicator;
    public String utc_time_of_pos_fix;
    public String fix_amb_progress;
    public String prob_fix_amb;
    public String chi_sq;
    public String time_shift;
    public String deriv_time_offset;
    public String rms_sd_iono_error;
    public String checksum;
    public Struct.UTF8String raw;
    public final Struct.Unsigned8 comma = new Struct.Unsigned8();

    @Override
    public void fin() {
        setLengthOfBody();
        setMessageId(GrilMessageId.RTK_PARAMETERS);
    }

    @Override
    public boolean valid() {
        return true;
    }

    @Override
    public void loaded() {
        // The body after the leading comma is read as text: comma-separated fields, then '@' and
        // the checksum.
        raw = new Struct.UTF8String(getLengthOfBody() - 1);
        try {
            // The checksum is the text between the first '@' and any second one; with no '@',
            // index 1 throws and every field, title included, stays null.
            checksum = raw.get().split("@")[1];
            // String.split drops trailing empty strings, so empty trailing fields also stay null.
            String[] items = raw.get().split("@")[0].split(",");
            title = items[0];
            if (items.length >= 2)
                utc_time_indicator = items[1];
            if (items.length >= 3)
                utc_time_of_pos_fix = items[2];
            if (items.length >= 4)
                fix_amb_progress = items[3];
            if (items.length >= 5)
                prob_fix_amb = items[4];
            if (items.length >= 6)
                chi_sq = items[5];
            if (items.length >= 7)
                time_shift = items[6];
            if (items.length >= 8)
                deriv_time_offset = items[7];
            if (items.length >= 9)
                rms_sd_iono_error = items[8];

        } catch (IndexOutOfBoundsException e) {
            // malformed message without '@' checksum part: fields stay unset
        }
    }

    @Override
    public String toString() {
        // Prints the raw text, including the '@' checksum part.
        return super.toString() + raw.get();
    }
}
