/*
 * Tests an RTCM 3 byte-stream decoder by building messages, framing them and decoding them back.
 * Each message is filled, completed and serialized into one stream, with a noise byte before each
 * frame and the example 1005 frame at the start. decode() then feeds the stream through the
 * decoder and collects a message whenever eatByte returns true. Decoded messages must match the
 * built ones in class and in toString, so every field toString prints has to survive the round
 * trip. Further tests show which corrupted, short or unknown frames still yield a message, and
 * that ephemeris times come out in milliseconds.
 */
package decoder.rtcm3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import decoder.converters.RawToRtcm3;
import decoder.rtcm3.messages.*;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class Rtcm3DecoderTest {

    /** The 1005 example frame of RTCM 10403. */
    public static final byte[] FRAME_1005 = bytes(0xD3, 0x00, 0x13, 0x3E, 0xD7, 0xD3, 0x02, 0x02, 0x98, 0x0E, 0xDE, 0xEF, 0x34,
            0xB4, 0xBD, 0x62, 0xAC, 0x09, 0x41, 0x98, 0x6F, 0x33, 0x36, 0x0B, 0x98);

    /**
     * Only the low 8 bits of each int are kept, so values above 0x7F such as 0xD3 can be written
     * as plain hex without casts.
     */
    static byte[] bytes(int... v) {
        byte[] b = new byte[v.length];
        for (int i = 0; i < v.length; i++) b[i] = (byte) v[i];
        return b;
    }

    /**
     * One decoder is used for the whole stream, so its state carries from byte to byte. Bytes that
     * never finish a frame add nothing to the list.
     */
    static List<Rtcm3Message<?>> decode(Rtcm3Decoder d, byte[] stream) {
        List<Rtcm3Message<?>> out = new ArrayList<>();
        for (byte b : stream)
            if (d.eatByte(b)) out.add(d.getMessage());
        return out;
    }

    @Test
    public void streamDecodesEveryMessageTypeToTheFieldsItWasBuiltWith() throws Exception {
        List<Rtcm3Message<?>> built = new ArrayList<>();
        // reserve sizes each body's repeated part before any field is set. The counts match the
        // indexes used below: b1004 reserves 2 because sats[1] is written, b1007 reserves 6 for
        // "ANT123", and b1029 reserves room for "base ok".
        Body1001 b1001 = new Body1001(); b1001.reserve(1);
        Body1002 b1002 = new Body1002(); b1002.reserve(1);
        Body1003 b1003 = new Body1003(); b1003.reserve(1);
        Body1004 b1004 = new Body1004(); b1004.reserve(2);
        Body1007 b1007 = new Body1007(); b1007.reserve(6);
        Body1009 b1009 = new Body1009(); b1009.reserve(1);
        Body1010 b1010 = new Body1010(); b1010.reserve(1);
        Body1011 b1011 = new Body1011(); b1011.reserve(2);
        Body1012 b1012 = new Body1012(); b1012.reserve(1);
        Body1029 b1029 = new Body1029(); b1029.reserve("base ok");
        // The order fixes the indexes used later. The new Body1019 is at built index 10, and the
        // decoded copy of built index i is at i + 1 because FRAME_1005 is decoded first.
        for (Rtcm3Body b : new Rtcm3Body[] {b1001, b1002, b1003, b1004, new Body1005(), b1007, b1009, b1010, b1011,
                b1012, new Body1019(), b1029})
            built.add(new Rtcm3Message<>(b));
        b1001.num_sat.set(1); b1001.gps_epoch.set(345600000); b1001.sats[0].sat_id.set(5); b1001.sats[0].l1psr.fromDouble(123456.78);
        b1002.num_sat.set(1); b1002.sats[0].sat_id.set(7); b1002.sats[0].l1psr_amb.set(70); b1002.sats[0].l1cnr.fromDouble(45.25);
        b1003.num_sat.set(1); b1003.sats[0].l2l1psrdiff.fromDouble(-3.5); b1003.sats[0].l2locktime.setLocktime(80);
        b1004.num_sat.set(2); b1004.sats[1].sat_id.set(31); b1004.sats[1].setL1Pseudorange(21000000.5); b1004.sats[1].setL2Pseudorange(21000002.5);
        b1007.refstn_id.set(2003); b1007.descriptor_counter.set(6); b1007.antenna_descriptor.set("ANT123"); b1007.antenna_setup_id.set(4);
        b1009.num_sat.set(1); b1009.glo_epoch.set(86399999); b1009.sats[0].sat_freq.fromInt(-7); b1009.sats[0].l1psr.fromDouble(512345.5);
        b1010.num_sat.set(1); b1010.sats[0].sat_freq.fromInt(13); b1010.sats[0].setL1Pseudorange(19500000.25);
        b1011.num_sat.set(2); b1011.sats[1].sat_id.set(24); b1011.sats[1].l2phrl1psr.fromDouble(-100.25);
        b1012.num_sat.set(1); b1012.sats[0].sat_freq.fromInt(6); b1012.sats[0].setL1Pseudorange(20000000); b1012.sats[0].setL2Phase(1.0e8);
        ((Body1019) built.get(10).body).sat_id.set(12); ((Body1019) built.get(10).body).e.fromDouble(0.01);
        b1029.ref_stn_id.set(2003); b1029.setString("base ok");
        // These two land at built indexes 12 and 13, which are decoded indexes 13 and 14 as used
        // in the last two assertions.
        built.add(RawToRtcm3.rawToRtcm1006(1.0, -2.0, 3.0, 1.5432, true, true, 2003));
        built.add(RawToRtcm3.rawToRtcm1008("ANT", 2003, "SN-42", 7));

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(FRAME_1005);
        for (Rtcm3Message<?> m : built) {
            m.complete();
            stream.write(0x55); // noise before each frame is skipped
            stream.write(m.toByteArray());
        }
        List<Rtcm3Message<?>> got = decode(new Rtcm3Decoder(), stream.toByteArray());

        // There is one more message than was built because of the leading FRAME_1005; the 0x55
        // bytes yield no message.
        assertEquals(built.size() + 1, got.size());
        assertEquals("RTCM1005,2003,0,true,false,false,false,1114104.5999,false,0,-4850729.7108,0,3975521.4643",
                got.get(0).toString());
        for (int i = 0; i < built.size(); i++) {
            assertSame(built.get(i).body.getClass(), got.get(i + 1).body.getClass());
            assertEquals(built.get(i).toString(), got.get(i + 1).toString());
        }
        // The antenna height passed to rawToRtcm1006 as 1.5432 must come back to within 1e-9.
        assertEquals(1.5432, ((Body1006) got.get(13).body).ant_hgt.toDouble(), 1e-9);
        // A string field's toString wraps its text in double quotes.
        assertEquals("\"SN-42\"", ((Body1008) got.get(14).body).antenna_serial_number.toString());
    }

    @Test
    public void brokenShortAndUnknownFramesAreHandled() throws Exception {
        byte[] broken = FRAME_1005.clone();
        // Flipping one bit of a payload byte spoils the frame's check, so this copy yields no
        // message.
        broken[10] ^= 0x10;
        Rtcm3Message<UnknownBody> unknown = new Rtcm3Message<>(new UnknownBody(4));
        unknown.body.message_number.set(1033);
        unknown.complete();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(broken);
        stream.write(bytes(0xD3, 0x00, 0x01, 0xD3, 0x00, 0x13, 0x3E)); // length 1: dropped whole
        stream.write(unknown.toByteArray());
        stream.write(FRAME_1005);
        Rtcm3Decoder d = new Rtcm3Decoder();

        List<Rtcm3Message<?>> got = decode(d, stream.toByteArray());

        // Only two messages result: the 1033 frame, kept as an UnknownBody, and the intact
        // FRAME_1005 at the end.
        assertEquals(2, got.size());
        assertEquals(1033, got.get(0).getMsgNum());
        assertSame(UnknownBody.class, got.get(0).body.getClass());
        assertSame(Body1005.class, got.get(1).body.getClass());
    }

    @Test
    public void ephemerisTimesAreInMilliseconds() {
        Rtcm3Message<Body1019> m = new Rtcm3Message<>(new Body1019());
        m.body.week_num.fromInt(2000);
        // t_oe and t_oc are set in seconds of the week; the decoded times are in milliseconds.
        m.body.t_oe.fromInt(360000);
        m.body.t_oc.fromInt(360016);
        m.complete();

        Body1019 got = (Body1019) decode(new Rtcm3Decoder(), m.toByteArray()).get(0).body;

        // Worked example: 2000 × 604800000 = 1209600000000, and adding 360000 s × 1000 gives
        // 1209960000000 ms.
        assertEquals(2000 * 604800000L + 360000000L, got.toe());
        assertEquals(2000 * 604800000L + 360016000L, got.toc());
    }
}
