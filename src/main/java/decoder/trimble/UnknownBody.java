package decoder.trimble;

/**
 * Buffer that holds the message body for unknown (or unsupported) packet types.
 * <p>
 * This is also useful if you do not care to interpret the message data content.
 */
public class UnknownBody extends TrimbleBody
{
    /**
     * Raw body bytes, as many as the header's length byte gives.
     */
    public final Unsigned8[] buffer;
    private final short packetType;

    public UnknownBody(final int length, final short packetType)
    {
        this.packetType = packetType;
        buffer = array(new Unsigned8[length]);
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        final StringBuilder result = new StringBuilder("DATA_BYTES =");
        for (final Unsigned8 byt : buffer)
        {
            // Each byte is printed as two hex digits.
            result.append(String.format(" %02x", byt.get()));
        }
        return result.toString();
    }

    /**
     * @see decoder.trimble.TrimbleBody#getPacketType()
     */
    @Override
    public short getPacketType()
    {
        return packetType;
    }
}
