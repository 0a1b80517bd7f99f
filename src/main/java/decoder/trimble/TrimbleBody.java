package decoder.trimble;

/**
 * A <code>struct</code> describing a message body
 */
public abstract class TrimbleBody extends TrimbleStruct
{
    /**
     * @return the message packet type
     */
    public abstract short getPacketType();

    /**
     * Called when the body has been loaded from a decoded buffer
     * 
     * @param length the message length
     */
    public void loaded(final int length)
    {}
}
