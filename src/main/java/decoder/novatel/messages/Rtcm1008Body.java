/*
 * Ties the RTCM1008 message ID to an encapsulated body whose instantiate supplies an empty RTCM 3
 * message with a Body1008 payload for loaded to decode.
 */
package decoder.novatel.messages;

import decoder.novatel.IsMessage;
import decoder.novatel.MessageID;
import decoder.rtcm3.Rtcm3Message;
import decoder.rtcm3.messages.Body1008;

@IsMessage(MessageID.RTCM1008)
public class Rtcm1008Body extends RtcmEncapsulatedBody<Body1008> {

    @Override
    protected Rtcm3Message<Body1008> instantiate() {
        return new Rtcm3Message<>(new Body1008());
    }

}
