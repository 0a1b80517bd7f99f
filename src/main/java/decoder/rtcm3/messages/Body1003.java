/*
 * Models the body of RTCM 3 message 1003, which has the same header layout as 1002 but carries L1
 * and L2 code and phase fields per satellite. It has no ambiguity or signal-strength fields, so
 * only modulo and difference values are stored, and no accessors combine them into full ranges.
 * The satellite array follows the same order of calls: reserve(n) comes before load(), and
 * loaded() resizes the array from num_sat afterwards. toString joins the header and the satellites
 * with semicolons.
 */
package decoder.rtcm3.messages;

import decoder.BitStruct;
import decoder.rtcm3.Rtcm3Body;
import decoder.rtcm3.Rtcm3Struct;

public class Body1003 extends Rtcm3Body
{
    public int message_number()
    {
        return 1003;
    }

    public void loaded()
    {
        // This runs after num_sat has been read, so the array length matches the count in the
        // message, from 0 to 31.
        sats = array(new Body1003Sat[(int)num_sat.get()]);
    }

    /**
     * must be called before load() for creating internal structures.
     */
    public void reserve(int nsat)
    {
        sats = array(new Body1003Sat[nsat]);
    }

    public String toString()
    {
        StringBuilder s = new StringBuilder(super.toString());
        s.append(String.format(",%d,%s,%s,%d,%s,%d", refstn_id.get(), gps_epoch, synch_gps.get(), num_sat.get(), gps_div_smooth.get(), gps_smooth_int.get()));

        for (Body1003Sat sat: sats)
        {
            s.append(";");
            s.append(sat);
        }

        return s.toString();
    }

    public final BitStruct.Uint       refstn_id       = new BitStruct.Uint(12);
    public final Rtcm3Body.DF004      gps_epoch       = new Rtcm3Body.DF004();
    public final BitStruct.Bit1       synch_gps       = new BitStruct.Bit1();
    public final BitStruct.Uint       num_sat         = new BitStruct.Uint(5);
    public final BitStruct.Bit1       gps_div_smooth  = new BitStruct.Bit1();
    public final BitStruct.Uint       gps_smooth_int  = new BitStruct.Uint(3);

    public Body1003Sat sats[];

    public static class Body1003Sat extends Rtcm3Struct
    {
        public String toString()
        {
            // The fields are printed in declaration order: L1 code, phase offset and lock time,
            // then the same three for L2.
            return printf("%d,%d,%.2f,%.4f,%d,%d,%.2f,%.4f,%d",
                sat_id.get(),
                l1code_ind.get(),
                l1psr.toDouble(),
                l1phrl1psr.toDouble(),
                l1locktime.get(),
                l2code_ind.get(),
                l2l1psrdiff.toDouble(),
                l2phrl1psr.toDouble(),
                l2locktime.get());
        }

        public final BitStruct.Uint         sat_id           = new BitStruct.Uint(6);
        public final BitStruct.Uint         l1code_ind       = new BitStruct.Uint(1);
        public final BitStruct.ScaledFloat  l1psr            = new BitStruct.ScaledFloat(true, 24, 0.02);
        public final BitStruct.ScaledFloat  l1phrl1psr       = new BitStruct.ScaledFloat(false, 20, 0.0005);
        public final Rtcm3Struct.DFLocktime l1locktime       = new Rtcm3Struct.DFLocktime();
        public final BitStruct.Uint         l2code_ind       = new BitStruct.Uint(2);
        /**
         * L2 code is stored as a 14-bit difference from the L1 pseudorange in steps of 0.02, not
         * as an absolute value.
         */
        public final BitStruct.ScaledFloat  l2l1psrdiff      = new BitStruct.ScaledFloat(false, 14, 0.02);
        /**
         * Like the L1 phase offset, the L2 phase is stored relative to the L1 pseudorange, in
         * steps of 0.0005.
         */
        public final BitStruct.ScaledFloat  l2phrl1psr       = new BitStruct.ScaledFloat(false, 20, 0.0005);
        public final Rtcm3Struct.DFLocktime l2locktime       = new Rtcm3Struct.DFLocktime();
    }
}
