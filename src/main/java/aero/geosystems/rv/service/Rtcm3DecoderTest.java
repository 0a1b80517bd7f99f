/*
 * Feeds correction bytes into an RTCM 3 decoder and, for every message it completes, logs the
 * antenna coordinates of message types 1005 and 1006 and then wraps the message in a Novatel
 * frame. When testDecoder is true, that frame is fed back through a fresh Novatel decoder and any
 * decoded message is logged, checking the encapsulation round trip.
 */
package aero.geosystems.rv.service;

import aero.geosystems.rv.shared.service.SurveyException;

import android.util.Log;

import decoder.converters.NovatelEncapsulator;
import decoder.novatel.NovatelDecoder;
import decoder.novatel.NovatelMessage;
import decoder.novatel.messages.RtcmEncapsulatedBody;
import decoder.rtcm3.Rtcm3Message;

public class Rtcm3DecoderTest {

    /**
     * Kept for the object's lifetime and reused by every accept() call.
     */
    private decoder.rtcm3.Rtcm3Decoder decoder;

    private boolean testDecoder;

    public Rtcm3DecoderTest () {
        Log.e("1", "Rtcm3DecoderTest");
        decoder = new decoder.rtcm3.Rtcm3Decoder();
        testDecoder = false;
    }

    public void accept(byte[] corrData) throws SurveyException {
        for (short b : corrData) {
            // The mask restores the unsigned byte value: byte 0xFF widens to short -1, and -1 &
            // 0x00FF gives 255.
            if (decoder.eatByte((short)(b & 0x00FF)))
            {
                Rtcm3Message<?> message = decoder.getMessage();

                if (message.getMsgNum() == 1005) {
                    Log.w("2", "\n[" + ((decoder.rtcm3.messages.Body1005) message.body).ant_x.toDouble() + " "
                            + ((decoder.rtcm3.messages.Body1005) message.body).ant_y.toDouble() + " "
                            + ((decoder.rtcm3.messages.Body1005) message.body).ant_z.toDouble() + "]\n");
                }
                if (message.getMsgNum() == 1006) {
                    Log.w("2", "\n[" + ((decoder.rtcm3.messages.Body1006) message.body).ant_x.toDouble() + " "
                            + ((decoder.rtcm3.messages.Body1006) message.body).ant_y.toDouble() + " "
                            + ((decoder.rtcm3.messages.Body1006) message.body).ant_z.toDouble() + "]\n");
                }

                byte[] data = NovatelEncapsulator.encapsulateRtcm3(message);

                if (testDecoder) {
                    // A new decoder is made for each encapsulated message, so it starts with no
                    // state left over from earlier frames.
                    decoder.novatel.NovatelDecoder nd =new NovatelDecoder();
                    Log.d("1","--- encapsulator test ---");
                    for (byte b1 : data) {
                        NovatelMessage<? extends RtcmEncapsulatedBody<?>> msg = nd.eatByte((short)b1);
                        if (msg != null)
                            Log.w("2","novatel=" + msg);
                    }
                }
            }
        }
    }

}
