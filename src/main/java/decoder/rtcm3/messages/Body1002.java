/*
 * Models the body of RTCM 3 message 1002: a header with station, epoch, sync, satellite count and
 * smoothing fields, followed by one Body1002Sat record per satellite. Each record holds L1 code,
 * phase offset, lock time, ambiguity and signal fields, and its accessors combine these into full
 * ranges. The satellite array must exist before records can be filled: reserve(n) builds it ahead
 * of load(), and loaded() rebuilds it from num_sat afterwards. toString prints the header and then
 * each satellite, separated by semicolons.
 */
package decoder.rtcm3.messages;

import decoder.BitStruct;
import decoder.rtcm3.Rtcm3Body;
import decoder.rtcm3.Rtcm3Struct;

public class Body1002 extends Rtcm3Body
{
    public int message_number()
    {
        return 1002;
    }

    public void loaded()
    {
        // num_sat is a 5-bit field, so this array has 0 to 31 entries; with 0 the array is empty
        // and toString prints only the header part.
        sats = array(new Body1002Sat[(int)num_sat.get()]);
    }

    /**
     * must be called before load() for creating internal structures.
     */
    public void reserve(int nsat)
    {
        sats = array(new Body1002Sat[nsat]);
    }

    public String toString()
    {
        StringBuilder s = new StringBuilder(super.toString());
        // Bit fields and the epoch go through %s, so their own text forms are printed; only the
        // integer fields use %d.
        s.append(String.format(",%d,%s,%s,%d,%s,%d", refstn_id.get(), gps_epoch, synch_gnss.get(), num_sat.get(), gps_div_smooth.get(), gps_smooth_int.get()));

        // Each satellite is preceded by ";", so a body with 3 satellites yields
        // header;sat;sat;sat.
        for (Body1002Sat sat: sats)
        {
            s.append(";");
            s.append(sat);
        }

        return s.toString();
    }

    public final BitStruct.Uint       refstn_id       = new BitStruct.Uint(12);
    public final Rtcm3Body.DF004      gps_epoch       = new Rtcm3Body.DF004();
    public final BitStruct.Bit1       synch_gnss      = new BitStruct.Bit1();
    public final BitStruct.Uint       num_sat         = new BitStruct.Uint(5);
    public final BitStruct.Bit1       gps_div_smooth  = new BitStruct.Bit1();
    public final BitStruct.Uint       gps_smooth_int  = new BitStruct.Uint(3);

    public Body1002Sat sats[];
    public static class Body1002Sat extends Rtcm3Struct
    {
        public String toString()
        {
            return printf("%d,%d,%.2f,%.4f,%d,%.3f,%.2f,",
                sat_id.get(),
                l1code_ind.get(),
                l1psr.toDouble(),
                l1phrl1psr.toDouble(),
                l1locktime.get(),
                l1psr_amb.toDouble(),
                l1cnr.toDouble());
        }

        public double getL1Pseudorange()
        {
            // The full pseudorange is the ambiguity part plus the modulo part; for example, l1psr
            // 1234.56 and l1psr_amb 70 give 70*299792.458 + 1234.56 = 20986706.62.
            return l1psr.toDouble() + l1psr_amb.toDouble();
        }

        public double getL1Phaserange()
        {
            // The phase range is built on the full pseudorange, so it carries the same ambiguity
            // as getL1Pseudorange.
            return getL1Pseudorange() + l1phrl1psr.toDouble();
        }

        public double getL1Phase()
        {
            // GPS L1 wavelength in metres
            return getL1Phaserange()/ 0.19029367279836487;
        }

        public boolean isL1valid()
        {
            // The raw 20-bit pattern 1 << 19 (524288) is treated as the marker for no valid phase,
            // so any other raw value counts as valid.
            return l1phrl1psr.getU() != (1 << 19);
        }

        public final BitStruct.Uint         sat_id           = new BitStruct.Uint(6);
        public final BitStruct.Uint         l1code_ind       = new BitStruct.Uint(1);
        /**
         * 24 bits in steps of 0.02 hold the pseudorange modulo part, the remainder after the whole
         * multiples in l1psr_amb.
         */
        public final BitStruct.ScaledFloat  l1psr            = new BitStruct.ScaledFloat(true, 24, 0.02);
        public final BitStruct.ScaledFloat  l1phrl1psr       = new BitStruct.ScaledFloat(false, 20, 0.0005);
        public final Rtcm3Struct.DFLocktime l1locktime       = new Rtcm3Struct.DFLocktime();
        /**
         * 8 bits count whole multiples of 299792.458, which getL1Pseudorange adds back to l1psr.
         */
        public final BitStruct.ScaledFloat  l1psr_amb        = new BitStruct.ScaledFloat(true, 8, 299792.458);
        public final BitStruct.ScaledFloat  l1cnr            = new BitStruct.ScaledFloat(true, 8, 0.25);
    }
}
