package decoder.trimble;

import decoder.trimble.gsof.TransmissionHeader;
import decoder.trimble.messages.TrimbleTransmissionBody;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.Random;

/**
 * A {@link TrimbleTransmission} that can be composed into message bodies.
 */
public abstract class TrimbleComposeableTransmission<H extends TransmissionHeader<T>, T extends TrimbleStruct, B extends TrimbleTransmissionBody>
        extends TrimbleTransmission<H, T, B>
{

    /**
     * @return the beginning of each transmission
     */
    protected abstract byte[] composePrefix();

    /**
     * @return the maximum body length
     */
    protected abstract int maxBodyLength();

    /**
     * @return a body holding the given page of data
     */
    protected abstract B newBody(byte[] data, int tid, int idx, int max);

    /**
     * @return the bodies holding the prefix and the records, split into pages
     */
    protected LinkedList<B> compose(final Iterable<T> records)
    {
        final LinkedList<B> result = new LinkedList<B>();

        byte[] pfx = composePrefix();
        // Overwrites the inherited totlength with the length of the composed stream.
        totlength = pfx.length;
        for (final T record : records)
        {
            totlength += record.size();
        }

        final ByteBuffer bb = ByteBuffer.allocate(totlength);
        bb.put(pfx);
        for (final T record : records)
        {
            bb.put(record.getByteBuffer().array(), record.getByteBufferPosition(), record.size());
        }
        ((Buffer) bb).position(0);

        int off = 0;
        byte[] sub = new byte[maxBodyLength()];

        // max is the index of the last page, that is ceil(totlength / maxBodyLength) - 1. For 500
        // bytes at 249 per page: 500/249 - 1 = 1, and 249 * 2 < 500 bumps it to 2, so the pages
        // are 249, 249 and 2 bytes. A zero-length stream yields no bodies.
        int max = (totlength / maxBodyLength()) - 1;
        if ((maxBodyLength() * (max + 1)) < totlength)
        {
            max += 1;
        }

        // Every page of one composition carries the same random transmission id.
        int idx = 0, tid = new Random().nextInt();
        while (off < totlength)
        {

            int x = maxBodyLength();
            if ((x + off) > totlength)
            {
                x = totlength - off;
            }
            // Only the final short page needs a smaller array, because get() fills the whole
            // array.
            if (sub.length != x)
            {
                sub = new byte[x];
            }
            bb.get(sub);

            result.add(newBody(sub, tid, idx, max));

            off += x;
            idx++;
        }
        return result;
    }

}
