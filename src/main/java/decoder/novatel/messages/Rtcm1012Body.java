/*
 * Ties the RTCM1012 message ID to an encapsulated body whose instantiate supplies an empty RTCM 3
 * message with a Body1012 payload for loaded to decode.
 */
package decoder.novatel.messages;

import decoder.novatel.IsMessage;
import decoder.novatel.MessageID;
import decoder.rtcm3.Rtcm3Message;
import decoder.rtcm3.messages.Body1012;

@IsMessage(MessageID.RTCM1012)
public class Rtcm1012Body extends RtcmEncapsulatedBody<Body1012> {

    @Override
    protected Rtcm3Message<Body1012> instantiate() {
        return new Rtcm3Message<>(new Body1012());
    }

}
