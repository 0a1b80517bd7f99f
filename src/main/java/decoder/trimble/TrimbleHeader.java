/*
 * Lays out the four one-byte frame header fields in order: STX, status, packet type and body
 * length. TrimbleDecoder sizes each frame as that length plus 4 header and 2 trailer bytes.
 */
package decoder.trimble;

import decoder.Parametric;

import java.nio.ByteBuffer;

/**
 * Header for a Trimble binary format message
 * 
 * <h3>Constraints:</h3>
 * <ul>
 * <li>min header length = 4
 * </ul>
 */
public class TrimbleHeader extends TrimbleStruct
{
    public final Unsigned8 stx = new Unsigned8();
    public final Unsigned8 status = new Unsigned8();
    public final Unsigned8 packet_type = new Unsigned8();
    public final Unsigned8 length = new Unsigned8();

    public TrimbleHeader()
    {}

    public TrimbleHeader(final ByteBuffer bbHeader)
    {
        setByteBuffer(bbHeader, 0);
    }
    
    /**
     * Only STX is set here; TrimbleMessage.complete fills in the packet type and length
     * afterwards.
     */
    public void fillDefault()
    {
    	stx.set(TrimbleDecoder.STX);
    }

    @Override
    public String toString()
    {
        return printf("STX=%02x STATUS=%02x PACKET_TYPE=%02x %s LENGTH=%02x", stx.get(),
                status.get(), packet_type.get(), Parametric.findStringByParameter(packet_type.get(), PacketType.values(), "(unknown)"),
                length.get());
    }
}
