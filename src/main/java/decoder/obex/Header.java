/*
 * Base for packet headers: each header is a one-byte identifier plus a value array whose layout
 * depends on the identifier's top two bits. load reads those bits to pick the subclass that parses
 * the value from a packet buffer; fillData and length then write it back as the identifier
 * followed by the value. Variable-length values keep their 2-byte length word as the first two
 * bytes of value, and that word counts the identifier and the word itself as well as the payload.
 * HI maps identifiers to display names for toString.
 */
package decoder.obex;

import java.nio.charset.Charset;
import java.util.HashMap;

public abstract class Header
{
    public static final Charset UNICODE = Charset.forName ("UTF-16BE");

    public byte type;
    public byte value[];

    public static final byte HI_COUNT = (byte) 0xC0;
    public static final byte HI_NAME = 0x01;
    public static final byte HI_TYPE = 0x42;
    public static final byte HI_LENGTH = (byte) 0xC3; // DWORD
    public static final byte HI_TIME_ISO_8601 = 0x44; // BINARY
    public static final byte HI_TIME_4BYTE = (byte) 0xC4;
    public static final byte HI_DESCRIPTION = 0x05; // UNICODE
    public static final byte HI_TARGET = 0x46; // BINARY
    public static final byte HI_HTTP = 0x47;
    public static final byte HI_BODY = 0x48; // BINARY
    public static final byte HI_END_OF_BODY = 0x49; // BINARY
    public static final byte HI_WHO = 0x4A;
    public static final byte HI_CONNECTION_ID = (byte) 0xCB;
    public static final byte HI_APP_PARAMETERS = 0x4C;
    public static final byte HI_AUTH_CHALLENGE = 0x4D;
    public static final byte HI_AUTH_RESPONSE = 0x4E;
    public static final byte HI_CREATOR_ID = (byte) 0xCF;
    public static final byte HI_WAN_UUID = 0x50;
    public static final byte HI_OBJECT_CLASS = 0x51;
    public static final byte HI_SESSION_PARAMETERS = 0x52;
    public static final byte HI_SESSION_SEQUENCE_NUMBER = (byte) 0x93;

    /**
     * Unknown identifiers have no entry, so toString shows them as null; both time identifiers
     * share the name Time.
     */
    public final static HashMap <Byte, String> HI = new HashMap <Byte, String> ();
    static
    {
        HI.put (HI_COUNT, "Count");
        HI.put (HI_NAME, "Name");
        HI.put (HI_TYPE, "Type");
        HI.put (HI_LENGTH, "Length");
        HI.put (HI_TIME_ISO_8601, "Time");
        HI.put (HI_TIME_4BYTE, "Time");
        HI.put (HI_DESCRIPTION, "Description");
        HI.put (HI_TARGET, "Target");
        HI.put (HI_HTTP, "HTTP");
        HI.put (HI_BODY, "Body");
        HI.put (HI_END_OF_BODY, "End of Body");
        HI.put (HI_WHO, "Who");
        HI.put (HI_CONNECTION_ID, "Connection Id");
        HI.put (HI_APP_PARAMETERS, "App. Parameters");
        HI.put (HI_AUTH_CHALLENGE, "Auth. Challenge");
        HI.put (HI_AUTH_RESPONSE, "Auth. Response");
        HI.put (HI_CREATOR_ID, "Creator ID");
        HI.put (HI_WAN_UUID, "WAN UUID");
        HI.put (HI_OBJECT_CLASS, "Object Class");
        HI.put (HI_SESSION_PARAMETERS, "Session-Parameters");
        HI.put (HI_SESSION_SEQUENCE_NUMBER, "Session-Sequence-Number");
    }

    /** Creates a header whose value is set by the subclass. */
    protected Header (byte type)
    {
        this.type = type;
    }

    /** Creates a header from a byte sequence, prefixed with its 2-byte length. */
    public Header (byte type, byte[] bvalue)
    {
        this.type = type;
        value = new byte[bvalue.length + 2];
        // The word is the payload length plus 3, for the identifier byte and the length word
        // itself; a 5-byte payload gives a 7-byte value holding the word 8.
        Packet.putWord (value, 0, bvalue.length + 3);
        System.arraycopy (bvalue, 0, value, 2, bvalue.length);
    }

    /** Loads a header with a value of the given length from a packet buffer. */
    protected Header (byte[] buffer, int offset, int length)
    {
        this.type = buffer [offset];
        // Rejects a negative length, or one that would run past the end of the buffer, counting
        // from the byte after the identifier.
        if (length < 0 || length > buffer.length - offset - 1)
            throw new IllegalArgumentException ("Header length " + length + " exceeds packet buffer");
        value = new byte [length];
        System.arraycopy (buffer, offset + 1, value, 0, length);
    }


    public static Header load (byte[] buffer, int offset)
    {
        // The top two identifier bits select the encoding: 00 for UTF-16 text, 01 for a byte
        // sequence, 10 for one byte and 11 for four bytes; for example, 0x42 & 0xc0 is 0x40, which
        // gives a byte-array header.
        switch (buffer [offset] & 0xc0)
        {
        case 0x00: return new HeaderString (buffer, offset);
        case 0x40: return new HeaderByteArray (buffer, offset);
        case 0x80: return new HeaderByte (buffer, offset);
        case 0xc0: return new HeaderDword (buffer, offset);
        default:
            return null;
        }
    }

    public void fillData (byte[] packet, int offset)
    {
        // Writes length() bytes starting at offset, so the caller must leave room for the
        // identifier plus the whole value.
        packet [offset + 0] = type;
        System.arraycopy (value, 0, packet, offset + 1, value.length);
    }

    public int length()
    {
        return 1 + value.length;
    }

    public String toString()
    {
        return String.format ("(%02x) %s:", type, Header.HI.get (type));
    }
}
