/*
 * Ties the RTCM1006 message ID to an encapsulated body whose instantiate supplies an empty RTCM 3
 * message with a Body1006 payload for loaded to decode.
 */
package decoder.novatel.messages;

import decoder.novatel.IsMessage;
import decoder.novatel.MessageID;
import decoder.rtcm3.Rtcm3Message;
import decoder.rtcm3.messages.Body1006;

@IsMessage(MessageID.RTCM1006)
public class Rtcm1006Body extends RtcmEncapsulatedBody<Body1006> {

    @Override
    protected Rtcm3Message<Body1006> instantiate() {
        return new Rtcm3Message<>(new Body1006());
    }

}
