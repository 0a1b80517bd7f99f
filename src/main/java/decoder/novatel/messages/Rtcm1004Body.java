/*
 * Ties the RTCM1004 message ID to an encapsulated body whose instantiate supplies an empty RTCM 3
 * message with a Body1004 payload for loaded to decode.
 */
package decoder.novatel.messages;

import decoder.novatel.IsMessage;
import decoder.novatel.MessageID;
import decoder.rtcm3.Rtcm3Message;
import decoder.rtcm3.messages.Body1004;

@IsMessage(MessageID.RTCM1004)
public class Rtcm1004Body extends RtcmEncapsulatedBody<Body1004> {

    @Override
    protected Rtcm3Message<Body1004> instantiate() {
        return new Rtcm3Message<>(new Body1004());
    }

}
