/*
 * The Struct lays the strings out in declaration order as fixed-width ASCII fields of 2+2+2+1+2
 * bytes, nine in all. toString joins them as ID, major.minor version, byte order and checksum,
 * each read as text rather than as numbers.
 */
package decoder.gril.messages;

import decoder.gril.GrilMessage;

import javolution.io.Struct;

/**
 * Message format and identifier: all fields are ASCII, the checksum two hex digits.
 */
public class MsgFormatAndId extends GrilMessage {
    public final Struct.UTF8String id = new Struct.UTF8String(2);
    public final Struct.UTF8String majorVer = new Struct.UTF8String(2);
    public final Struct.UTF8String minorVer = new Struct.UTF8String(2);
    public final Struct.UTF8String order = new Struct.UTF8String(1);
    /**
     * The checksum is kept as its two hex characters; nothing here converts it to a number.
     */
    public final Struct.UTF8String cs = new Struct.UTF8String(2);

    @Override
    public String toString() {
        return super.toString()
                + " ID=" + id.get()
                + " VERSION=" + majorVer.get() + "." + minorVer.get()
                + " ORDER=" + order.get()
                + " CS=" + cs.get();
    }
}
