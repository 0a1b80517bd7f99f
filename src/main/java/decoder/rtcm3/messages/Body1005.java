/*
 * Models the body of RTCM 3 message 1005, which holds reference-station coordinates. It carries a
 * station id, a 6-bit ITRF year field, and GPS, GLONASS and Galileo indicator bits. Three 38-bit
 * antenna coordinates, each scaled by 0.0001 per count, are interleaved with an oscillator bit and
 * two reserved fields. There are no per-satellite records, so this class needs neither reserve nor
 * loaded. toString appends every field, in declaration order, after the base text.
 */
package decoder.rtcm3.messages;

import decoder.BitStruct;
import decoder.rtcm3.Rtcm3Body;

/**
 * Reference Station Coordinates
 */
public class Body1005 extends Rtcm3Body
{
    public int message_number()
    {
        return 1005;
    }

    public String toString()
    {
        // The reserved fields are printed as raw unsigned values through getU, and the coordinates
        // to four decimals, which matches the 0.0001 step.
        return super.toString() + printf(",%d,%d,%s,%s,%s,%s,%.4f,%s,%d,%.4f,%d,%.4f",
                refstn_id.get(),
                itrf_year.get(),
                gps_ind.get(),
                glo_ind.get(),
                gal_ind.get(),
                ref_stn_ind.get(),
                ant_x.toDouble(),
                single_osc_ind.get(),
                reserved1.getU(),
                ant_y.toDouble(),
                reserved2.getU(),
                ant_z.toDouble());

    }

    public final BitStruct.Uint         refstn_id       = new BitStruct.Uint(12);
    public final BitStruct.Uint         itrf_year       = new BitStruct.Uint(6);
    public final BitStruct.Bit1         gps_ind         = new BitStruct.Bit1();
    public final BitStruct.Bit1         glo_ind         = new BitStruct.Bit1();
    public final BitStruct.Bit1         gal_ind         = new BitStruct.Bit1();
    public final BitStruct.Bit1         ref_stn_ind     = new BitStruct.Bit1(); /*ref station indicator 0=phys 1=non phys*/
    /**
     * 38 bits in steps of 0.0001 per count.
     */
    public final BitStruct.ScaledFloat  ant_x           = new BitStruct.ScaledFloat(false, 38, 0.0001);
    public final BitStruct.Bit1         single_osc_ind  = new BitStruct.Bit1();
    public final BitStruct.IntegerMember reserved1      = new BitStruct.IntegerMember(1); /*reserved*/
    public final BitStruct.ScaledFloat  ant_y           = new BitStruct.ScaledFloat(false, 38, 0.0001);
    public final BitStruct.IntegerMember reserved2      = new BitStruct.IntegerMember(2); /*reserved*/
    public final BitStruct.ScaledFloat  ant_z           = new BitStruct.ScaledFloat(false, 38, 0.0001);
}
