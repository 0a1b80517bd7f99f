/*
 * Ties the RTCM1005 message ID to an encapsulated body whose instantiate supplies an empty RTCM 3
 * message with a Body1005 payload for loaded to decode.
 */
package decoder.novatel.messages;

import decoder.novatel.IsMessage;
import decoder.novatel.MessageID;
import decoder.rtcm3.Rtcm3Message;
import decoder.rtcm3.messages.Body1005;

@IsMessage(MessageID.RTCM1005)
public class Rtcm1005Body extends RtcmEncapsulatedBody<Body1005> {

    @Override
    protected Rtcm3Message<Body1005> instantiate() {
        return new Rtcm3Message<>(new Body1005());
    }

}
