package decoder.trimble;

import decoder.trimble.gsof.GsofRecord;
import decoder.trimble.messages.TrimbleGenoutBody;

import java.util.LinkedList;

/**
 * The complete GSOF transmission of data records
 */
public class GsofTransmission extends TrimbleTransmission<GsofRecord, GsofRecord, TrimbleGenoutBody>
{
    /**
     * Decoded once at construction, from the pages in iteration order.
     */
    public final LinkedList<GsofRecord> records;

    /**
     * A GSOF transmission, from an iterable of GSOF output body pages
     */
    public GsofTransmission(final Iterable<TrimbleGenoutBody> pages)
    {
        composeTransmission(pages);

        records = decodeTransmission();
    }

    @Override
    public String toString()
    {
        return "RECORDS=" + records.toString();
    }

    /**
     * @see decoder.trimble.TrimbleTransmission#newEmptyTransmissionHeader()
     */
    @Override
    protected GsofRecord newEmptyTransmissionHeader()
    {
        // The record type serves as its own transmission header, so decoding starts from an empty
        // record.
        return new GsofRecord();
    }
}
