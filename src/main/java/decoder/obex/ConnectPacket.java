/*
 * Models a Connect packet with opcode 0x80 that carries a version byte, a flags byte and a 2-byte
 * maximum packet length ahead of its headers. The no-argument constructor builds a request for
 * version 1.0 with an 8192 limit. The stream and byte-array constructors decode these fields from
 * data indexes 3 to 6 before loading headers, and filldata writes them back.
 */
package decoder.obex;

import java.io.IOException;
import java.io.InputStream;

public class ConnectPacket extends Packet
{
    public byte version;
    public byte flags;
    public int maxPacketLength;

    public ConnectPacket()
    {
        super ((byte) 0x80);
        version = 0x10;
        flags = 0x00;
        maxPacketLength = 8192;
    }

    public ConnectPacket (InputStream is, long timeout) throws IOException
    {
        super (is, timeout);
        version = data [3];
        flags = data [4];
        maxPacketLength = getWord (data, 5);
        loadHeaders();
    }

    public ConnectPacket (byte[] body)
    {
        super (body);
        version = data [3];
        flags = data [4];
        maxPacketLength = getWord (data, 5);
        loadHeaders();
    }

    @Override
    protected void filldata()
    {
        data [3] = version;
        data [4] = flags;
        putWord (data, 5, maxPacketLength);
    }

    @Override
    protected int customLength()
    {
        return 4;
    }

    @Override
    public String toString()
    {
        // The high nibble of version is the major number and the low nibble the minor, so 0x10
        // prints as 1.0.
        return String.format (
            "Connect %s{ Version: %d.%d; MaxPacketLength: %d; Flags: %02x;",
            opcodeToString(), version >> 4, version & 0x0f, maxPacketLength, flags) +
            headersToString() + " } = " + super.toString();
    }
}
