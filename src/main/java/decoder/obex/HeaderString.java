/*
 * Holds UTF-16BE text behind a 2-byte length prefix, laid out like a byte-array header; getValue
 * decodes from the third byte of value onward.
 */
package decoder.obex;

public final class HeaderString extends Header {

    public HeaderString(byte type, String svalue) {
        super(type);
        setValue(svalue);
    }

    public HeaderString(byte[] buffer, int offset) {
        super(buffer, offset, valueLength(buffer, offset));
    }

    private static int valueLength(byte[] buffer, int offset) {
        int length = Packet.getWord(buffer, offset + 1) - 1;
        if (length < 2) {
            throw new IllegalArgumentException("Invalid header length " + (length + 1));
        }
        return length;
    }

    public String getValue() {
        return new String(value, 2, value.length - 2, UNICODE);
    }

    public void setValue(String svalue) {
        // UTF-16BE uses two bytes per char, so "ab" gives a 6-byte value whose length word is 7;
        // no terminating null is added.
        value = new byte[svalue.length() * 2 + 2];
        Packet.putWord(value, 0, svalue.length() * 2 + 3);
        System.arraycopy(svalue.getBytes(UNICODE), 0, value, 2, svalue.length() * 2);
    }

    @Override
    public String toString() {
        return super.toString() + String.format("'%s'", getValue());
    }
}
