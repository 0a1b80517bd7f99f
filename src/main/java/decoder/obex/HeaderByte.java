/*
 * Holds a single-byte header value with no length prefix, so value is one byte and length() is 2;
 * the buffer constructor copies the byte that follows the identifier.
 */
package decoder.obex;

public final class HeaderByte extends Header
{
    public HeaderByte (byte type, byte bvalue)
    {
        super (type);
        setValue (bvalue);
    }

    public HeaderByte (byte[] buffer, int offset)
    {
        super (buffer, offset, 1);
    }

    public byte getValue()
    {
        return value [0];
    }

    public void setValue (byte bvalue)
    {
        value = new byte [1];
        value [0] = bvalue;
    }

    @Override
    public String toString()
    {
        return super.toString() + String.format (" %02x", value [0]);
    }
}
