/*
 * Frames one message as header, body, checksum and ETX in a single buffer. A message is either
 * built around a body and finished with complete, or wrapped around a frame the decoder has
 * collected. In the second case the body is then told the header's length.
 */
package decoder.trimble;

import decoder.Parametric;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * A complete Trimble binary format message
 * 
 * <h3>Constraints:</h3>
 * <ul>
 * <li>min header length = 4
 * </ul>
 */
public class TrimbleMessage<T extends TrimbleBody> extends TrimbleStruct
{
    public final TrimbleHeader header;
    public final T body;
    public final Unsigned8 checksum;
    public final Unsigned8 etx;

    /**
     * @return the packet type of the {@link #header}
     */
    public PacketType getPacketType()
    {
        return Parametric.findByParameter(Short.valueOf(header.packet_type.get()), PacketType.values());
    }

    public TrimbleMessage(final T body, final boolean copyBuffer)
    {
        ByteBuffer source = null;
        int sourcePosition = 0;
        if (copyBuffer)
        {
            source = body.getByteBuffer();
            sourcePosition = body.getByteBufferPosition();
        }

        header = inner(new TrimbleHeader());
        this.body = inner(body);
        checksum = new Unsigned8();
        etx = new Unsigned8();

        // The source limit is cut to the body's size and the destination is placed after the
        // header, so put copies only the body bytes.
        if (copyBuffer)
        {
            ((Buffer) source).position(sourcePosition);
            ((Buffer) source).limit(sourcePosition + body.size());
            ((Buffer) getByteBuffer()).position(getByteBufferPosition() + header.size());
            getByteBuffer().put(source);
        }
    }

    public TrimbleMessage(final T body, final ByteBuffer bb)
    {
        this(body, false);
        setByteBuffer(bb, 0);
        body.loaded(header.length.get());
    }

    /**
     * Fill in the auto-calculated field information
     */
    public void complete()
    {
        header.fillDefault();
        header.packet_type.set(body.getPacketType());
        header.length.set((short) body.size());

        // Zeroed first because the summing loop below also reads the checksum byte, so a stale
        // value would change the result.
        checksum.set((short) 0);
        final ByteBuffer bb = getByteBuffer();
        ((Buffer) bb).position(getByteBufferPosition() + 1);
        int chk = 0;
        // Sums from the byte after STX through the checksum slot, size minus 2 bytes. For example,
        // status 0, type 0x40, length 3 and body 1 2 3 give 0x49, the same sum the decoder
        // rebuilds.
        for (int i = 0; i < (size() - 2); ++i)
        {
            chk += bb.get() & 0xFF;
        }
        chk = chk % 256;
        checksum.set((short) chk);

        etx.set(TrimbleDecoder.ETX);
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return header.toString() + " " + body.toString() + printf(" CHECKSUM=%02x ETX=%02x", checksum.get(), etx.get());
    }

    public void createByteBuffer()
    {
        setByteBuffer(ByteBuffer.allocate(size()), 0);
    }
}
