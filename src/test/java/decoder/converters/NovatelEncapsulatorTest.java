/*
 * Wraps five RTCM 3 messages and one RTCM 2 type 3 frame in NovAtel frames and writes them back to
 * back into one byte stream. It then checks that NovatelDecoder returns six messages whose ids and
 * unwrapped RTCM contents match what went in, in the same order. The RTCM 3 inputs come from a
 * stored reference frame and from the RawToRtcm3 builders, and their string forms are the basis of
 * the comparison.
 */
package decoder.converters;

import static decoder.converters.RawToRtcm3Test.T;
import static org.junit.Assert.assertEquals;

import decoder.novatel.MessageID;
import decoder.novatel.NovatelDecoder;
import decoder.novatel.NovatelMessage;
import decoder.novatel.messages.Rtcm2EncapsulatedBody;
import decoder.novatel.messages.RtcmEncapsulatedBody;
import decoder.rtcm2.Rtcm2Frame3;
import decoder.rtcm3.Rtcm3Decoder;
import decoder.rtcm3.Rtcm3DecoderTest;
import decoder.rtcm3.Rtcm3Message;

import gnss.RawSignal;
import gnss.data.impl.SimpleRawData;
import gnss.data.impl.SimpleRawSatData;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class NovatelEncapsulatorTest {

    @Test
    public void rtcmMessagesWrappedInNovatelFramesReadBack() throws Exception {
        Rtcm3Decoder d = new Rtcm3Decoder();
        // Feeds a stored 1005 frame through the RTCM 3 decoder; getMessage then gives the first
        // message to wrap.
        for (byte b : Rtcm3DecoderTest.FRAME_1005) d.eatByte(b);
        SimpleRawSatData gps = new SimpleRawSatData(5, 1), glo = new SimpleRawSatData(40, 1);
        gps.setBand(0, RawSignal.GPS_L1_CA, 21000000.12, 110356000.5, null, 45.0, 80.0);
        glo.setBand(0, RawSignal.GLO_L1_CA, 19600000.5, 104730000.5, null, 44.0, 80.0);
        SimpleRawData raw = new SimpleRawData(T).add(gps).add(glo);
        // The order of this list fixes the expected order of ids in the ids array below.
        List<Rtcm3Message<?>> rtcm3 = Arrays.asList(d.getMessage(),
                RawToRtcm3.rawToRtcm1004(raw, T, false, 7),
                RawToRtcm3.rawToRtcm1006(2837246.1234, 1370367.5678, 5552215.9012, 1.8, true, true, 7),
                RawToRtcm3.rawToRtcm1008("ANT", 7, "SN1", 0),
                RawToRtcm3.rawToRtcm1012(raw, T, 7));
        Rtcm2Frame3 frame3 = new Rtcm2Frame3();
        frame3.rsidx.setRaw(7);
        frame3.x.setDouble(2837246.12);
        frame3.y.setDouble(1370367.57);
        frame3.z.setDouble(5552215.90);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        for (Rtcm3Message<?> m : rtcm3)
            stream.write(NovatelEncapsulator.encapsulateRtcm3(m));
        // Written after the five RTCM 3 frames, so it comes back as the sixth decoded message.
        stream.write(NovatelEncapsulator.encapsulateRtcm2(frame3, null));

        List<NovatelMessage<?>> got = new NovatelDecoder().eatBytes(stream.toByteArray());

        // One decoded message per wrapped frame: five RTCM 3 and one RTCM 2.
        assertEquals(6, got.size());
        MessageID[] ids = {MessageID.RTCM1005, MessageID.RTCM1004, MessageID.RTCM1006, MessageID.RTCM1008, MessageID.RTCM1012};
        for (int i = 0; i < rtcm3.size(); i++) {
            assertEquals(ids[i], got.get(i).getMID());
            // Each unwrapped message is compared with its source through their string forms.
            assertEquals(rtcm3.get(i).toString(), ((RtcmEncapsulatedBody<?>) got.get(i).body).getRtcm().toString());
        }
        // The RTCM 2 frame comes back under the id named RTCM3, as this assertion requires.
        assertEquals(MessageID.RTCM3, got.get(5).getMID());
        assertEquals(frame3.toString(), ((Rtcm2EncapsulatedBody<?>) got.get(5).body).getRtcm().toString());
    }
}
