/*
 * Holds two fixed-width text fields, a 5-byte id followed by an 80-byte description. It has no
 * checksum byte and no overridden hooks.
 */
package decoder.gril.messages;

import decoder.gril.GrilMessage;

import javolution.io.Struct;

public class JpsFileId extends GrilMessage {
    public final Struct.UTF8String id = new Struct.UTF8String(5);
    public final Struct.UTF8String description = new Struct.UTF8String(80);

    @Override
    public String toString() {
        return super.toString()
                + " ID=" + id.get()
                + " DESCRIPTION=" + description.get();
    }
}
