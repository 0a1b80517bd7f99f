/*
 * Holds GLONASS L1/L2 observation message 1011: the header fields and an array of per-satellite
 * records, each extending the 1009 record with the L2 code indicator, the L2 minus L1 pseudorange
 * difference, the L2 phaserange minus L1 pseudorange and an L2 lock time. The sats array is sized
 * either by reserve() before loading or by loaded() from the decoded num_sat. toString() writes
 * the header values comma-separated, then each satellite after a semicolon.
 */
package decoder.rtcm3.messages;

import decoder.BitStruct;
import decoder.rtcm3.Rtcm3Body;
import decoder.rtcm3.Rtcm3Struct;

/**
 * GLONASS L1/L2 observations: the 1009 header followed by one Body1011Sat of 107 bits per
 * satellite.
 */
public class Body1011 extends Rtcm3Body
{
    public int message_number()
    {
        return 1011;
    }

    public void loaded()
    {
        // Sizes the array from num_sat, a 5-bit count, so 0 to 31 records; zero leaves an empty
        // array and toString() then prints the header only.
        sats = array(new Body1011Sat[(int)num_sat.get()]);
    }

    /**
     * must be called before load() for creating internal structures.
     */
    public void reserve(int nsat)
    {
        sats = array(new Body1011Sat[nsat]);
    }

    public String toString()
    {
        StringBuilder s = new StringBuilder(super.toString());
        s.append(String.format(",%d,%s,%s,%d,%s,%d", refstn_id.get(), glo_epoch, synch_gnss.get(), num_sat.get(), glo_div_smooth.get(), glo_smooth_int.get()));

        for (Body1011Sat sat: sats)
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

    public Body1011Sat sats[];

    public static class Body1011Sat extends Body1009.Body1009Sat
    {
        public String toString()
        {
            return super.toString() + printf(",%d,%.2f,%.4f,%d",
                l2code_ind.get(),
                l2l1psrdiff.toDouble(),
                l2phrl1psr.toDouble(),
                l2locktime.get());
        }

        public final BitStruct.Uint         l2code_ind       = new BitStruct.Uint(2);
        /**
         * 14 bits in 0.02 m steps span 2^14 * 0.02 = 327.68 m.
         */
        public final BitStruct.ScaledFloat  l2l1psrdiff      = new BitStruct.ScaledFloat(false, 14, 0.02);
        /**
         * 20 bits in 0.0005 m steps span 2^20 * 0.0005 = 524.288 m.
         */
        public final BitStruct.ScaledFloat  l2phrl1psr       = new BitStruct.ScaledFloat(false, 20, 0.0005);
        public final Rtcm3Struct.DFLocktime l2locktime       = new Rtcm3Struct.DFLocktime();
    }
}
