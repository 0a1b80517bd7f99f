/*
 * Holds an application file as a file control information block followed by records, all in one
 * byte buffer. It is built empty, or from received pages that the superclass joins and then reads
 * record by record after the block. addRecord grows the buffer by copying. compose turns the block
 * and records back into numbered page bodies of at most 249 bytes each, using composePrefix and
 * newBody.
 */
package decoder.trimble;

import decoder.trimble.appfile.AppfileRecord;
import decoder.trimble.appfile.FileControlInformationBlock;
import decoder.trimble.messages.TrimbleAppfileBody;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.LinkedList;

public class Appfile extends TrimbleComposeableTransmission<AppfileRecord.Header, AppfileRecord, TrimbleAppfileBody>
{
    /**
     * Set up by a field initializer, so it is registered before either constructor body runs and
     * takes the first bytes of the buffer; decoding reads records only after it.
     */
    public final FileControlInformationBlock file_control_information_block = inner(new FileControlInformationBlock());

    public final LinkedList<AppfileRecord> records;

    public Appfile()
    {
        records = new LinkedList<AppfileRecord>();
    }

    public Appfile(final Iterable<TrimbleAppfileBody> pages)
    {
        composeTransmission(pages);

        records = decodeTransmission();
    }

    public void addRecord(final AppfileRecord rec)
    {
        // The existing bytes are copied first and the record's bytes after them, so the buffer
        // keeps the same order as the records list.
        final ByteBuffer combined = ByteBuffer.allocate(size() + rec.size());
        combined.put(getByteBuffer().array(), getByteBufferPosition(), size());
        combined.put(rec.getByteBuffer().array(), rec.getByteBufferPosition(), rec.size());
        setByteBuffer(combined, 0);
        records.add(inner(rec));
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return file_control_information_block.toString() + " RECORDS =" + records;
    }

    /* (non-Javadoc)
     * @see decoder.trimble.TrimbleTransmission#newEmptyTransmissionHeader()
     */
    @Override
    protected AppfileRecord.Header newEmptyTransmissionHeader()
    {
        return new AppfileRecord.Header();
    }

    /* (non-Javadoc)
     * @see decoder.trimble.TrimbleComposeableTransmission#maxBodyLength()
     */
    @Override
    protected int maxBodyLength()
    {
        // Example: a block and records totalling 600 bytes compose into pages of 249, 249 and 102
        // bytes, with maximum page index 2.
        return 249;
    }

    /* (non-Javadoc)
     * @see decoder.trimble.TrimbleComposeableTransmission#composePrefix()
     */
    @Override
    protected byte[] composePrefix()
    {
        // The block's shared buffer is moved to the block's start so that get copies exactly its
        // bytes; the position is left just past the block.
        final byte[] b = new byte[file_control_information_block.size()];
        ((Buffer) file_control_information_block.getByteBuffer())
                .position(file_control_information_block.getByteBufferPosition());
        file_control_information_block.getByteBuffer().get(b);
        return b;
    }

    /* (non-Javadoc)
     * @see decoder.trimble.TrimbleComposeableTransmission#newBody(byte[], int, int, int)
     */
    @Override
    protected TrimbleAppfileBody newBody(final byte[] data, final int tid, final int idx, final int max)
    {
        final TrimbleAppfileBody body = new TrimbleAppfileBody();
        body.allocPage(data.length);
        body.setByteBuffer(ByteBuffer.allocate(body.size()), 0);
        body.transmission_id.set((short) tid);
        body.page_index.set((short) idx);
        body.maximum_page_index.set((short) max);
        for (int i = 0; i < data.length; i++)
        {
            body.page[i].set(data[i]);
        }
        return body;
    }

    public LinkedList<TrimbleAppfileBody> compose()
    {
        return compose(records);
    }

}
