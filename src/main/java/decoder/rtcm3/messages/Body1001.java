/*
 * Maps RTCM 3 message 1001 onto bit fields read in declaration order. The header holds the station
 * id, GPS epoch, sync flag, satellite count, smoothing flag and interval, and the per-satellite
 * array follows it. The array's length is known only after num_sat has been read. loaded() sizes
 * it from num_sat when decoding, and reserve(nsat) sizes it ahead when building a message.
 * toString writes the header values comma-separated, then each satellite after a semicolon.
 */
package decoder.rtcm3.messages;

import decoder.BitStruct;
import decoder.rtcm3.Rtcm3Body;
import decoder.rtcm3.Rtcm3Struct;

/**
 * GPS L1-only observations without ambiguity or CNR: the header of 1002 followed by one
 * Body1001Sat of 58 bits per satellite.
 */
public class Body1001 extends Rtcm3Body
{
    public int message_number()
    {
        return 1001;
    }

    public void loaded()
    {
        // num_sat is 5 bits wide, so the array holds 0 to 31 satellites.
        sats = array(new Body1001Sat[(int)num_sat.get()]);
    }

    /**
     * must be called before load() for creating internal structures.
     */
    public void reserve(int nsat)
    {
        sats = array(new Body1001Sat[nsat]);
    }

    public String toString()
    {
        StringBuilder s = new StringBuilder(super.toString());
        // The epoch is formatted with %s, so it appears as its own toString rather than as a
        // number.
        s.append(String.format(",%d,%s,%s,%d,%s,%d", refstn_id.get(), gps_epoch, synch_gnss.get(), num_sat.get(), gps_div_smooth.get(), gps_smooth_int.get()));

        // sats is null until loaded() or reserve() has run, so toString needs one of them first.
        for (Body1001Sat sat: sats)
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

    public Body1001Sat sats[];

    public static class Body1001Sat extends Rtcm3Struct
    {
        public String toString()
        {
            return printf("%d,%d,%.2f,%.4f,%d",
                sat_id.get(),
                l1code_ind.get(),
                l1psr.toDouble(),
                l1phrl1psr.toDouble(),
                l1locktime.get());
        }

        public final BitStruct.Uint         sat_id           = new BitStruct.Uint(6);
        public final BitStruct.Uint         l1code_ind       = new BitStruct.Uint(1);
        /**
         * Raw units of 0.02 m, printed to two decimals to match. For example, a raw 1000 gives
         * 20.00.
         */
        public final BitStruct.ScaledFloat  l1psr            = new BitStruct.ScaledFloat(true, 24, 0.02);
        /**
         * Raw units of 0.0005 m, printed to four decimals. For example, a raw 2000 gives 1.0000.
         */
        public final BitStruct.ScaledFloat  l1phrl1psr       = new BitStruct.ScaledFloat(false, 20, 0.0005);
        public final Rtcm3Struct.DFLocktime l1locktime       = new Rtcm3Struct.DFLocktime();
    }
}
