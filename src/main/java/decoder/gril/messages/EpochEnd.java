/*
 * Marks the end of an epoch and carries only a one-byte checksum after the inherited header.
 */
package decoder.gril.messages;

import decoder.gril.GrilMessage;

import javolution.io.Struct;

public class EpochEnd extends GrilMessage {
    public final Struct.Unsigned8 checksum = new Struct.Unsigned8();
}
