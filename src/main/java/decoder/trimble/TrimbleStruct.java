package decoder.trimble;

import decoder.MsgStruct;

import java.nio.ByteOrder;

/**
 * A struct for Trimble binary format
 */
public class TrimbleStruct extends MsgStruct
{
    protected Unsigned8[] padding = new Unsigned8[0];
    
    /**
     * @see decoder.MsgStruct#byteOrder()
     */
    @Override
    public ByteOrder byteOrder()
    {
        // Multi-byte fields are read and written big-endian.
        return ByteOrder.BIG_ENDIAN;
    }
    
    /**
     * Sets the padding to be before the next element.
     * @param length the number of bytes
     */
    public void addPadding(final int length)
    {
        // The padding occupies the next length bytes of the layout, before whatever member is
        // declared next.
        padding = array(new Unsigned8[length]);
    }
}
