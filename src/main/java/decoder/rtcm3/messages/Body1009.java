/*
 * Maps RTCM 3 message 1009 onto bit fields in declaration order. The header carries the GLONASS
 * epoch and its own smoothing fields and is laid out like 1001's. Each satellite adds a frequency
 * channel and uses a wider pseudorange. The satellite array is sized by loaded() from the decoded
 * num_sat, or ahead of time by reserve(nsat) when building a message. toString writes the header
 * comma-separated and each satellite after a semicolon.
 */
package decoder.rtcm3.messages;

import decoder.BitStruct;
import decoder.rtcm3.Rtcm3Body;
import decoder.rtcm3.Rtcm3Struct;

/**
 * GLONASS L1-only observations: a 61-bit header with the GLONASS epoch (DF034) followed by one
 * Body1009Sat of 64 bits per satellite.
 */
public class Body1009 extends Rtcm3Body
{
    public int message_number()
    {
        return 1009;
    }

    public void loaded()
    {
        // num_sat is 5 bits wide, so 0 to 31 satellite structs are created.
        sats = array(new Body1009Sat[(int)num_sat.get()]);
    }

    /**
     * must be called before load() for creating internal structures.
     */
    public void reserve(int nsat)
    {
        // Without this call or loaded(), sats stays null and toString fails on the loop.
        sats = array(new Body1009Sat[nsat]);
    }

    public String toString()
    {
        StringBuilder s = new StringBuilder(super.toString());
        // glo_epoch goes through %s, so its own toString supplies the text.
        s.append(String.format(",%d,%s,%s,%d,%s,%d", refstn_id.get(), glo_epoch, synch_gnss.get(), num_sat.get(), glo_div_smooth.get(), glo_smooth_int.get()));

        for (Body1009Sat sat: sats)
        {
            s.append(";");
            s.append(sat);
        }

        return s.toString();
    }

    public final BitStruct.Uint       refstn_id       = new BitStruct.Uint(12);
    public final Rtcm3Body.DF034      glo_epoch       = new Rtcm3Body.DF034();
    public final BitStruct.Bit1       synch_gnss      = new BitStruct.Bit1();
    public final BitStruct.Uint       num_sat         = new BitStruct.Uint(5);
    public final BitStruct.Bit1       glo_div_smooth  = new BitStruct.Bit1();
    public final BitStruct.Uint       glo_smooth_int  = new BitStruct.Uint(3);

    public Body1009Sat sats[];

    public static class Body1009Sat extends Rtcm3Struct
    {
        public String toString()
        {
            // The channel is printed through toInt, so the shift has already been applied. For
            // example, a raw 10 prints as 3.
            return printf("%d,%d,%d,%.2f,%.4f,%d",
                sat_id.get(),
                l1code_ind.get(),
                sat_freq.toInt(),
                l1psr.toDouble(),
                l1phrl1psr.toDouble(),
                l1locktime.get());
        }

        public final BitStruct.Uint         sat_id           = new BitStruct.Uint(6);
        public final BitStruct.Uint         l1code_ind       = new BitStruct.Uint(1);
        /**
         * Frequency channel number -7..+13, sent as 0..20.
         */
        public final BitStruct.ShiftedInt   sat_freq         = new BitStruct.ShiftedInt(true, 5, -7);
        /**
         * This field is 25 bits wide, one more than GPS's 24, at the same 0.02 m unit. It is
         * printed to two decimals.
         */
        public final BitStruct.ScaledFloat  l1psr            = new BitStruct.ScaledFloat(true, 25, 0.02);
        /**
         * The phase-minus-pseudorange difference has the same width and unit as GPS: a raw 2000
         * gives 1.0000.
         */
        public final BitStruct.ScaledFloat  l1phrl1psr       = new BitStruct.ScaledFloat(false, 20, 0.0005);
        public final Rtcm3Struct.DFLocktime l1locktime       = new Rtcm3Struct.DFLocktime();
    }
}
