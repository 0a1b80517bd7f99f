/*
 * Models a Get packet with opcode 0x03 that has no fields of its own, so customLength is 0,
 * filldata writes nothing and all content travels in headers.
 */
package decoder.obex;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class GetPacket extends Packet
{
    public GetPacket (InputStream is, long timeout) throws IOException
    {
        super (is, timeout);
        loadHeaders();
    }

    public GetPacket (byte [] data)
    {
        super (data);
        loadHeaders();
    }

    public GetPacket (String name, String type)
    {
        super ((byte) 0x03);
        addHeader (new HeaderString(Header.HI_NAME, name));
        // The Name header is stored as UTF-16BE text, while Type is sent as raw ASCII bytes in a
        // byte-array header.
        addHeader (new HeaderByteArray(Header.HI_TYPE, type.getBytes (Charset.forName ("ASCII"))));
    }

    public GetPacket()
    {
        super ((byte) 0x03);
    }

    @Override
    protected int customLength()
    {
        return 0;
    }

    @Override
    protected void filldata()
    {
        
    }

    @Override
    public String toString()
    {
        return "Get " + opcodeToString() + "{" + headersToString() + "} = " + super.toString();
    }
}
