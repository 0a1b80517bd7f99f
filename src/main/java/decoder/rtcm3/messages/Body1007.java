package decoder.rtcm3.messages;

import decoder.BitStruct;
import decoder.rtcm3.Rtcm3Body;

/**
 * Antenna Descriptor. The descriptor's length follows descriptor_counter, so it and the fields
 * after it are created by loaded() or reserve().
 */
public class Body1007 extends Rtcm3Body
{
    public int message_number()
    {
        return 1007;
    }

    public void loaded()
    {
        reserve((int)descriptor_counter.get());
    }

    /**
     * must be called before load() for creating internal structures.
     */
    public void reserve(int nDescr)
    {
        antenna_descriptor = new BitStruct.Utf8String(nDescr);
        antenna_setup_id = new BitStruct.Uint(8);
    }

    public String toString()
    {
        return super.toString() + printf(",%d,%d,%s,%d",
                refstn_id.get(),
                descriptor_counter.get(),
                antenna_descriptor,
                antenna_setup_id.get());
    }

    public final BitStruct.Uint         refstn_id          = new BitStruct.Uint(12);
    public final BitStruct.Uint         descriptor_counter = new BitStruct.Uint(8);
    public BitStruct.Utf8String         antenna_descriptor;
    public BitStruct.Uint               antenna_setup_id;
}
