/*
 * Holds an acknowledgement whose whole body is text. loaded() sizes msg to the full body length,
 * fin() stamps length and id, and valid() accepts any content because no checksum byte is kept.
 */
package decoder.gril.messages;

import decoder.gril.GrilMessage;
import decoder.gril.GrilMessageId;

import javolution.io.Struct;

public class AckReply extends GrilMessage {
    public Struct.UTF8String msg;

    @Override
    public void fin() {
        setLengthOfBody();
        setMessageId(GrilMessageId.ACK_REPLY);
    }

    @Override
    public boolean valid() {
        return true;
    }

    @Override
    public void loaded() {
        msg = new Struct.UTF8String(getLengthOfBody());
    }

    @Override
    public String toString() {
        // msg is only created in loaded(), so toString needs loaded() to have run or msg to have
        // been assigned first.
        return super.toString() + msg.get();
    }
}
