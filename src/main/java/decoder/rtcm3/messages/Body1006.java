package decoder.rtcm3.messages;

import decoder.BitStruct;

/**
 * Reference Station Coordinates with Antenna Height: the fields of 1005 followed by DF028.
 */
public class Body1006 extends Body1005
{
    public int message_number()
    {
        return 1006;
    }

    public String toString()
    {
        return super.toString() + printf(",%.4f", ant_hgt.toDouble());
    }

    public final BitStruct.ScaledFloat  ant_hgt         = new BitStruct.ScaledFloat(true, 16, 0.0001);
}
