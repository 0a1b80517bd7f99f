/*
 * Holds a length-prefixed byte sequence: value keeps the 2-byte length word followed by the
 * payload, getValue returns a copy of only the payload, and toString prints the payload length and
 * its bytes in hex.
 */
package decoder.obex;

import java.util.Arrays;

public final class HeaderByteArray extends Header
{
    public HeaderByteArray (byte type, byte[] bvalue)
    {
        super (type);
        setValue (bvalue);
    }

    public HeaderByteArray (byte[] buffer, int offset)
    {
        super (buffer, offset, valueLength (buffer, offset));
    }

    private static int valueLength (byte[] buffer, int offset)
    {
        // The wire word counts the identifier, the length word and the payload; subtracting 1 for
        // the identifier leaves the value size. For example, word 8 gives a 7-byte value: 2 prefix
        // bytes and 5 payload bytes.
        int length = Packet.getWord (buffer, offset + 1) - 1;
        if (length < 2)
            throw new IllegalArgumentException ("Invalid header length " + (length + 1));
        return length;
    }

    public byte[] getValue()
    {
        return Arrays.copyOfRange (value, 2, value.length);
    }

    public void setValue (byte[] bvalue)
    {
        value = new byte [bvalue.length + 2];
        Packet.putWord (value, 0, bvalue.length + 3);
        System.arraycopy (bvalue, 0, value, 2, bvalue.length);
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder (
            String.format ("%s [%d]{ ", super.toString(), Packet.getWord (value, 0) - 3));
        for (int i=2; i < value.length; i++)
            sb.append (String.format ("%02x ", value [i]));
        sb.append ("}");
        return sb.toString();
    }
}
