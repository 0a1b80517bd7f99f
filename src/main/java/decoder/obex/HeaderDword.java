/*
 * Holds a four-byte integer header with no length prefix; the buffer constructor copies the four
 * bytes after the identifier, and getValue decodes them through Packet.getDword.
 */
package decoder.obex;

public final class HeaderDword extends Header {

    public HeaderDword(byte type, int ivalue) {
        super(type);
        setValue(ivalue);
    }

    public HeaderDword(byte[] buffer, int offset) {
        super(buffer, offset, 4);
    }

    public int getValue() {
        return Packet.getDword(value, 0);
    }

    public void setValue(int ivalue) {
        value = new byte[4];
        Packet.putDword(value, 0, ivalue);
    }

    @Override
    public String toString() {
        return super.toString() + String.format(" %d", getValue());
    }
}
