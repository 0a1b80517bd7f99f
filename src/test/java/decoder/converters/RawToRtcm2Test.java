/*
 * Exercises RawToRtcm2. Reference position frames (types 3 and 22) and observation frames (types
 * 18 and 19) are built from raw epochs and chained into one RTCM 2 byte stream. That stream is
 * read back either by Rtcm2Decoder or by the Rtcm2App console program, with standard input and
 * output redirected. The converter keeps state across calls, and the last test uses this to check
 * lock-loss counting over three epochs.
 */
package decoder.converters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import decoder.rtcm2.Rtcm2Decoder;
import decoder.rtcm2.Rtcm2Frame;
import decoder.rtcm2.Rtcm2Frame18;
import decoder.rtcm2.Rtcm2Frame19;
import decoder.rtcm2.Rtcm2Frame22;
import decoder.rtcm2.Rtcm2Frame3;
import decoder.rtcm2.app.Rtcm2App;

import gnss.GnssUtils;
import gnss.RawSignal;
import gnss.data.impl.SimpleRawData;
import gnss.data.impl.SimpleRawSatData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class RawToRtcm2Test {
    /** GPS week 2307, 01:02:03.4 of its Sunday. */
    private static final long T = GnssUtils.constructGpsTime(2307, 3723400);

    private static SimpleRawData epoch(long t, double phase, double lock) {
        SimpleRawSatData gps = new SimpleRawSatData(5, 1);
        // Phase and lock time are the values the tests vary. The GLONASS satellite uses the P
        // signal with a fixed phase.
        gps.setBand(0, RawSignal.GPS_L1_CA, 21000000.5, phase, null, 45.0, lock);
        SimpleRawSatData glo = new SimpleRawSatData(40, 1);
        glo.setBand(0, RawSignal.GLO_L1_P, 20000000.25, 1.2e8, null, 40.0, lock);
        return new SimpleRawData(t).add(gps).add(glo);
    }

    /** Encodes frames into one stream as a station sends them. */
    private static byte[] stream(List<Rtcm2Frame> frames) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each frame after the first is encoded against the last byte of the previous frame, since
        // RTCM 2 parity chains from the word before. The first frame uses encodeFirst.
        byte last = 0;
        for (Rtcm2Frame f : frames) {
            byte[] b = out.size() == 0 ? f.encodeFirst() : f.encode(last);
            out.writeBytes(b);
            last = b[b.length - 1];
        }
        return out.toByteArray();
    }

    private static List<Rtcm2Frame> decode(byte[] bytes) {
        Rtcm2Decoder d = new Rtcm2Decoder();
        List<Rtcm2Frame> frames = new ArrayList<>();
        for (byte b : bytes)
            if (d.eatByte(b))
                frames.add(d.getFrame());
        return frames;
    }

    @Test
    public void epochAndStationGoThroughRtcm2App() {
        RawToRtcm2 conv = new RawToRtcm2(5, true, true, false);
        List<Rtcm2Frame> frames = new ArrayList<>(conv.rawToRtcm322(T, 1114104.5999, -4850729.7108, 3975521.4643, 1.5));
        frames.addAll(conv.rawToRtcm1819(epoch(T, 1.1e8, 10)));

        // Saved so that the finally block restores the real streams even if main throws.
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            System.setIn(new ByteArrayInputStream(stream(frames)));
            System.setOut(new PrintStream(printed, true));
            // Reads the frame stream from standard input and prints one line per frame.
            Rtcm2App.main(new String[0]);
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        String[] lines = printed.toString().split("\n");
        // One type 3 frame, two type 22 frames, and a type 18 and 19 pair each for GPS and GLONASS
        // make seven lines.
        assertEquals(7, lines.length);
        // Coordinates print cut to centimetres, so 1114104.5999 prints as 1114104.59, not rounded
        // up.
        assertTrue(lines[0], lines[0].startsWith("Rtcm2Frame3:102,3,5;") && lines[0].endsWith("1114104.59;-4850729.71;3975521.46;"));
        assertTrue(lines[1], lines[1].startsWith("Rtcm2Frame22:102,22,5;"));
        assertTrue(lines[3], lines[3].startsWith("Rtcm2Frame18:102,18,5;") && lines[3].contains("M+,P/C-,G-,5,"));
        // The GLONASS pseudorange 20000000.25 comes back as 20000000.24.
        assertTrue(lines[6], lines[6].startsWith("Rtcm2Frame19:102,19,5;") && lines[6].contains("M-,P/C+,G+,3,2,3,20000000.24;"));
    }

    @Test
    public void headerTimesAndCoordinatesDecode() {
        RawToRtcm2 conv = new RawToRtcm2(5, true, true, false);
        List<Rtcm2Frame> frames = decode(stream(conv.rawToRtcm322(T, 1114104.5999, -4850729.7108, 3975521.4643, null)));
        Rtcm2Frame3 f3 = (Rtcm2Frame3) frames.get(0);
        // The z-count is the time in the hour, in 0.6 s units.
        assertEquals(123.0, f3.z_count.getDouble(), 1e-9);
        assertEquals(1114104.59, f3.x.getDouble(), 1e-6);
        // Two type 22 frames follow the type 3 frame, GLONASS first and then GPS. They share the
        // L1 value, and the GPS frame has a zero L2 value.
        Rtcm2Frame22 gloStn = (Rtcm2Frame22) frames.get(1), gpsStn = (Rtcm2Frame22) frames.get(2);
        assertTrue(gloStn.nh.getBool());
        assertEquals(gloStn.l1dx.getRaw(), gpsStn.l1dx.getRaw());
        assertEquals(0, gpsStn.l2dx.getRaw());

        // GLONASS frames run on UTC: GPS time less the leap seconds.
        List<Rtcm2Frame> obs = decode(stream(conv.rawToRtcm1819(epoch(T, 1.1e8, 10))));
        Rtcm2Frame18 glo = (Rtcm2Frame18) obs.get(2);
        // The GLONASS type 18 raw z-count is 30 below the GPS one, which is 18 s in 0.6 s units.
        assertEquals(((Rtcm2Frame18) obs.get(0)).z_count.getRaw() - 30, glo.z_count.getRaw());
        // GLONASS id 40 is sent as satellite 3.
        assertEquals(3, glo.satellites[0].satellite_id.getRaw());
        assertEquals(4, ((Rtcm2Frame19) obs.get(1)).seqn.getRaw());
    }

    @Test
    public void phaseWrapsModulo32BitsAndLockLossesCount() {
        RawToRtcm2 conv = new RawToRtcm2(5, true, false, false);
        for (double phase : new double[] {1.1e8, -1.1e8, -1e3}) {
            // Each call returns the GPS type 18 frame first.
            Rtcm2Frame18 f = (Rtcm2Frame18) conv.rawToRtcm1819(epoch(T, phase, 10)).get(0);
            // The sent phase is read as an unsigned 32-bit count so it can be compared with the
            // expected wrapped value.
            long sent = Math.floorMod(f.satellites[0].carrier_phase.getRaw(), 1L << 32);
            // Expected field: the phase negated, scaled by 256 and taken modulo 2^32. For example,
            // 1.1e8 gives -28160000000, which becomes 1904771072.
            assertEquals(Math.floorMod((long) (-phase * 256), 1L << 32), sent);
        }
        // On the same converter, lock time falls from 10 to 2 and then to 1, and after the third
        // epoch the loss-of-continuity counter reads 2.
        conv.rawToRtcm1819(epoch(T + 1000, 1.1e8, 2));
        Rtcm2Frame18 f = (Rtcm2Frame18) conv.rawToRtcm1819(epoch(T + 2000, 1.1e8, 1)).get(0);
        assertEquals(2, f.satellites[0].loss_of_continuity.getRaw());
    }
}
