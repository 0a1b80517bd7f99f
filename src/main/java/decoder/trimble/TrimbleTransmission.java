package decoder.trimble;

import decoder.trimble.gsof.TransmissionHeader;
import decoder.trimble.messages.TrimbleTransmissionBody;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.LinkedList;

/**
 * Decode the complete transmission of data records. The pages of all {@link TrimbleTransmissionBody} are composed
 * in the given order and decoded.
 * 
 * @param <T> the record class
 */
public abstract class TrimbleTransmission<H extends TransmissionHeader<T>, T extends TrimbleStruct, B extends TrimbleTransmissionBody>
        extends TrimbleStruct
{

    protected int totlength;

    /**
     * Composes the pages into the {@link #getByteBuffer() byte buffer}
     * 
     * @param pages the transmission bodies
     */
    protected void composeTransmission(final Iterable<B> pages)
    {
        // The pages are iterated twice, so the iterable must yield the same pages in the same
        // order both times.
        totlength = 0;
        for (final B page : pages)
        {
            totlength += page.page.length;
        }

        final ByteBuffer bb = ByteBuffer.allocate(totlength);
        for (final B page : pages)
        {
            for (final Unsigned8 byt : page.page)
            {
                // Each unsigned value is stored as its low byte.
                bb.put((byte) byt.get());
            }
        }

        setByteBuffer(bb, 0);
        ((Buffer) bb).position(size());
    }

    protected LinkedList<T> decodeTransmission()
    {
        final LinkedList<T> list = new LinkedList<T>();

        // Each decoded record grows size() through inner(), so decodeRecord must return a record
        // of nonzero size for this loop to end.
        while (this.size() < totlength)
        {
            final H header = newEmptyTransmissionHeader();
            // The header overlays the bytes that follow the records decoded so far.
            header.setByteBuffer(getByteBuffer(), getByteBufferPosition() + size());
            final T record = inner(header.decodeRecord());

            list.add(record);
        }

        return list;
    }

    /**
     * @return an empty transmission header for decoding
     */
    protected abstract H newEmptyTransmissionHeader();

}
