package decoder.trimble;

import decoder.Parametric;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Decodes a Trimble message
 */
public class TrimbleDecoder
{
    /**
     * Result of feeding one byte to eatByte.
     */
    public enum Status
    {
        BAD_BYTE, ACCEPTED, BAD_CRC, MSG_COMPLETE
    }

    public static final short ACK = 0x06;
    public static final short ENQ = 0x05;
    public static final short ETX = 0x03;
    public static final int HEADER_LENGTH = 4;
    public static final short NAK = 0x15;
    public static final short STX = 0x02;
    /**
     * The trailer is the checksum byte followed by ETX.
     */
    public static final int TRAILER_LENGTH = 2;
    private ByteBuffer bb;
    private int crc;
    private TrimbleHeader header;
    private int index;
    private TrimbleMessage<?> message;

    public TrimbleMessage getMessage()
    {
        return message;
    }

    public TrimbleDecoder()
    {
        reset();
    }

    public void reset()
    {
        index = 0;
        header = null;
        bb = ByteBuffer.allocateDirect(HEADER_LENGTH);
        crc = 0;
    }

    /**
     * Eat a single byte
     * 
     * @param b
     * @return {@link Status#MSG_COMPLETE} if a message was completed (see {@link #getMessage()}),
     *         {@link Status#ACCEPTED} if the byte was accepted, {@link Status#BAD_BYTE} if the byte was rejected, or
     *         {@link Status#BAD_CRC} if the checksum did not match and no message could be resynchronized.
     */
    public Status eatByte(final short b)
    {
        // Masking accepts callers passing sign-extended bytes.
        short s = (short) (b & (short) 0xFF);

        if (index == 0)
        {
            // Every byte is rejected until STX arrives. STX itself is never added to the checksum.
            if (s != STX) { return Status.BAD_BYTE; }

            reset();
            bb.put((byte) s);
            index++;
        }
        else if (index < HEADER_LENGTH)
        {
            // The checksum sums every byte after STX. The checksum and ETX bytes are also added
            // here and subtracted once the frame is full.
            crc += s;
            bb.put((byte) s);
            index++;

            if (index == HEADER_LENGTH)
            {
                // Header parsing is now finished
                header = new TrimbleHeader(bb);

                // Create new ByteBuffer to fit the header and rest of the packet
                ByteBuffer bbtmp = ByteBuffer.allocateDirect(header.length.get() + HEADER_LENGTH + TRAILER_LENGTH);
                ((Buffer) bb).position(0);
                // Copies the four header bytes into a buffer of length + 6 bytes. A length of 10
                // gives 16 bytes: header, body, checksum, ETX.
                bbtmp.put(bb);

                bb = bbtmp;
            }
        }
        else
        {
            crc += s;
            bb.put((byte) s);
            index++;

            // The frame ends when the buffer is full, with its size taken from the header's length
            // byte.
            if (index == bb.capacity())
            {
                crc -= bb.get(bb.capacity() - 1) & 0xFF; // Subtract ETX
                crc -= bb.get(bb.capacity() - 2) & 0xFF; // Subtract CRC

                // Only the low 8 bits of the sum are compared. A sum of 0x1A3 must match a
                // checksum of 0xA3.
                if ((crc & 0xFF) == (bb.get(bb.capacity() - 2) & 0xFF))
                {
                    final PacketType pt = Parametric.findByParameter(Short.valueOf(header.packet_type.get()), PacketType.values());

                    message = null;
                    if (pt != null && pt.bodyClass != null)
                    {
                        try
                        {
                            // The body class is created reflectively and needs an accessible
                            // no-argument constructor. If that fails, message stays null and the
                            // bytes become an UnknownBody.
                            message = new TrimbleMessage(pt.bodyClass.newInstance(), bb);
                        }
                        catch (final InstantiationException e)
                        {}
                        catch (final IllegalAccessException e)
                        {}
                    }

                    if (message == null)
                    {
                        // Unknown types, and types without a body class, keep the body as raw
                        // bytes of the header's length.
                        message = new TrimbleMessage(new UnknownBody(header.length.get(), header.packet_type.get()), bb);
                    }

                    // message survives the reset, so getMessage returns it until the next frame
                    // completes.
                    reset();
                    return Status.MSG_COMPLETE;
                }
                else
                {
                    // resynchronization
                    // done by decreasing the current ByteBuffer size by one byte
                    // then reset the decoder and push the content of the byte buffer into the decoder.

                    // We allocate a new byte buffer, because the index must start at zero.
                    // A smarter solution would be to shift the content of the current byte buffer to the left(erase the first byte)
                    // and decrease the current index.
                    final ByteBuffer bbtmp = ByteBuffer.allocate(bb.capacity() - 1);

                    ((Buffer) bb).position(1);
                    // Drops the leading STX and replays the rest, so a later STX inside the
                    // buffered bytes can start a new frame.
                    bbtmp.put(bb);

                    ((Buffer) bbtmp).position(0);

                    reset();
                    do
                    {
                        // If the replay runs out mid-frame, the decoder keeps that partial state,
                        // and the next bytes continue it.
                        if (!bbtmp.hasRemaining()) { return Status.BAD_CRC; }
                    }
                    while (eatByte((short) (bbtmp.get())) != Status.MSG_COMPLETE);

                    // Bytes after the recovered frame are replayed too, so they can start the next frame.
                    final TrimbleMessage<?> recovered = message;
                    while (bbtmp.hasRemaining())
                    {
                        eatByte((short) (bbtmp.get()));
                    }
                    message = recovered;

                    return Status.MSG_COMPLETE;
                }
            }
        }
        return Status.ACCEPTED;
    }
}
