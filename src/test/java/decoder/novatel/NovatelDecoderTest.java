/*
 * Hand-builds binary NovAtel logs with a 28-byte header, a little-endian body and a trailing
 * CRC32, then feeds them to NovatelDecoder. RANGE and RANGECMP logs are also converted with
 * NovatelToRaw and checked satellite by satellite. Further tests cover dropping a log with a bad
 * CRC, refusing bodies whose counts exceed their bytes, and RangeBody's PRN and signal mappings.
 */
package decoder.novatel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import decoder.converters.NovatelToRaw;
import decoder.novatel.messages.RangeBody;
import decoder.novatel.messages.RangecmpBody;

import gnss.GnssUtils;
import gnss.RawSignal;
import gnss.SatSystem;
import gnss.data.IRawData;
import gnss.data.IRawSatData;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.LinkedList;

import org.junit.Test;

public class NovatelDecoderTest {
    /**
     * These are channel tracking status words: in the tests below, GLONASS yields GLO_L1_CA and
     * L2C yields GPS_L2_C.
     */
    private static final int GLONASS = 1 << 16, L2C = 17 << 21;

    /** A whole log: header of week 2307 at 100000 ms, body, CRC. */
    private static byte[] log(int id, ByteBuffer body) {
        int len = body.position();
        // The buffer holds the 28-byte header, the body and a 4-byte CRC.
        ByteBuffer bb = ByteBuffer.allocate(28 + len + 4).order(ByteOrder.LITTLE_ENDIAN);
        // It starts with three sync bytes, then the header length 0x1C (28) and the message id,
        // and it carries week 2307 and 100000 ms.
        bb.put(new byte[] {(byte) 0xAA, 0x44, 0x12, 0x1C}).putShort((short) id).put((byte) 0).put((byte) 0x20)
                .putShort((short) len).putShort((short) 0).put((byte) 0).put((byte) 180)
                .putShort((short) 2307).putInt(100000).putInt(0).putShort((short) 0).putShort((short) 0);
        bb.put(body.array(), 0, len);
        // The CRC covers header and body, bytes 0 up to 28 + len, and is written little-endian at
        // the end.
        bb.putInt(Crc32.novatel_crc(bb, 0, 28 + len));
        return bb.array();
    }

    private static ByteBuffer body() {
        return ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * Each observation takes 44 bytes: two shorts, two doubles, six floats and the status int,
     * with C/N0 fixed at 45.
     */
    private static void rangeObs(ByteBuffer b, int prn, double psr, double adr, float dopp, int cts) {
        b.putShort((short) prn).putShort((short) 0).putDouble(psr).putFloat(0.1f).putDouble(adr)
                .putFloat(0.01f).putFloat(dopp).putFloat(45f).putFloat(100f).putInt(cts);
    }

    private static byte[] range() {
        // Three observations form two satellites: PRN 5 on L1 and L2C, then GLONASS PRN 40.
        ByteBuffer b = body().putInt(3);
        rangeObs(b, 5, 21000000.25, -110000000.5, -1234.5f, 0);
        rangeObs(b, 5, 21000001.5, -85000000.25, -960.5f, L2C);
        rangeObs(b, 40, 20000000.75, -107000000.5, 800.25f, GLONASS);
        // 43 is the id the decoder reports as RANGE.
        return log(43, b);
    }

    @Test
    public void rangeLogDecodesToARawEpoch() {
        byte[] bytes = range();
        NovatelDecoder decoder = new NovatelDecoder();
        // A log may come in pieces; garbage before it is skipped, even one ending in a sync byte.
        assertTrue(decoder.eatBytes(new byte[] {0x12, (byte) 0xAA, 0x00, (byte) 0xAA}).isEmpty());
        // With only 50 bytes the log is incomplete; the decoder keeps them and returns nothing
        // until the rest arrives.
        assertTrue(decoder.eatBytes(Arrays.copyOf(bytes, 50)).isEmpty());
        LinkedList<NovatelMessage<?>> msgs = decoder.eatBytes(Arrays.copyOfRange(bytes, 50, bytes.length));
        assertEquals(1, msgs.size());
        assertEquals(MessageID.RANGE, msgs.get(0).getMID());

        @SuppressWarnings("unchecked")
        IRawData raw = NovatelToRaw.rangeToRaws((NovatelMessage<RangeBody>) msgs.get(0));
        assertEquals(GnssUtils.constructGpsTime(2307, 100000), raw.gpsTime());
        assertEquals(2, raw.numSatellites());
        IRawSatData gps = raw.satellite(0), glo = raw.satellite(1);
        assertEquals(5, gps.id());
        assertEquals(2, gps.bands());
        assertEquals(RawSignal.GPS_L1_CA, gps.signal(1));
        assertEquals(RawSignal.GPS_L2_C, gps.signal(2));
        assertEquals(21000001.5, gps.pseudorange(2), 0);
        // The phase is the negated ADR, so -110000000.5 comes back as 110000000.5.
        assertEquals(110000000.5, gps.phase(1), 0);
        assertEquals(-1234.5, gps.doppler(1), 0);
        assertEquals(45.0, gps.cno(1), 0);
        assertEquals(40, glo.id());
        assertEquals(RawSignal.GLO_L1_CA, glo.signal(1));
    }

    @Test
    public void rangecmpLogDecodesToARawEpoch() {
        // Fill a RANGECMP log through its own setters.
        ByteBuffer b = body().putInt(2);
        // This skips the 4-byte count and two 24-byte compressed observations, so log() frames a
        // zero-filled 52-byte body for the setters to fill.
        b.position(4 + 2 * 24);
        ByteBuffer bb = ByteBuffer.wrap(log(140, b)).order(ByteOrder.LITTLE_ENDIAN);
        // The message wraps bb itself, so the setters below write into the log's bytes.
        NovatelMessage<RangecmpBody> m = new NovatelMessage<>(new RangecmpBody(), bb);
        int[] cts = {0, GLONASS};
        for (int i = 0; i < 2; i++) {
            RangecmpBody.Observation o = m.body.obs[i];
            o.ch_tr_status.set(cts[i]);
            o.PRN.set((short) (i == 0 ? 5 : 40));
            o.psr(21000000.5 + i);
            o.adr(110000000.25);
            o.dopp(-1234.5);
            o.CNo(45);
            o.locktime(100);
        }
        // log() computed the CRC over the zero body, so it must be recomputed after the setters.
        bb.putInt(bb.capacity() - 4, Crc32.novatel_crc(bb, 0, bb.capacity() - 4));

        @SuppressWarnings("unchecked")
        NovatelMessage<RangecmpBody> back = (NovatelMessage<RangecmpBody>) new NovatelDecoder().eatBytes(bb.array()).get(0);
        IRawData raw = NovatelToRaw.rangecmpToRaws(back);
        assertEquals(2, raw.numSatellites());
        IRawSatData gps = raw.satellite(0), glo = raw.satellite(1);
        assertEquals(5, gps.id());
        assertEquals(40, glo.id());
        assertEquals(RawSignal.GLO_L1_CA, glo.signal(1));
        // The GLONASS observation has i = 1, so its psr is 21000000.5 + 1.
        assertEquals(21000001.5, glo.pseudorange(1), 0);
        // The compressed ADR is compared within 1/256.
        assertEquals(110000000.25, gps.phase(1), 1 / 256.0);
        assertEquals(110000000.25, glo.phase(1), 1 / 256.0);
        assertEquals(-1234.5, gps.doppler(1), 0);
        assertEquals(45.0, gps.cno(1), 0);
        assertEquals(100.0, gps.locktime(1), 0);
    }

    @Test
    public void badCrcIsDroppedAndBadCountRefused() {
        byte[] bytes = range();
        // Byte 40 falls in the first observation's psr (body bytes 32 onward, psr at 36 to 43);
        // the log is dropped without an exception.
        bytes[40] ^= 1;
        assertTrue(new NovatelDecoder().eatBytes(bytes).isEmpty());

        // The count says 2 but no observations follow, so the decoder throws and names the count.
        byte[] lying = log(43, body().putInt(2));
        try {
            new NovatelDecoder().eatBytes(lying);
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().contains("2"));
        }
        // a pass-through log whose byte count runs past its message
        byte[] passcom = log(233, body().putInt(5).put(new byte[] {1, 2}));
        try {
            new NovatelDecoder().eatBytes(passcom);
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().contains("5"));
        }
    }

    @Test
    public void prnsAndSignalsMapPerSystem() {
        // As asserted: GPS 32 stays 32, GLONASS 61 maps to index 24, SBAS 138 and 184 to 19 and
        // 66, SBAS 170 to -1, and QZSS 193 to index 1.
        assertEquals(32, RangeBody.novatelPrnToId(RangeBody.SS_GPS, 32));
        assertEquals(SatSystem.GLONASS.indexToId(24), RangeBody.novatelPrnToId(RangeBody.SS_GLONASS, 61));
        assertEquals(SatSystem.SBAS.indexToId(19), RangeBody.novatelPrnToId(RangeBody.SS_SBAS, 138));
        assertEquals(SatSystem.SBAS.indexToId(66), RangeBody.novatelPrnToId(RangeBody.SS_SBAS, 184));
        assertEquals(-1, RangeBody.novatelPrnToId(RangeBody.SS_SBAS, 170));
        assertEquals(SatSystem.QZSS.indexToId(1), RangeBody.novatelPrnToId(RangeBody.SS_QZSS, 193));
        assertEquals(-1, RangeBody.novatelPrnToId(RangeBody.SS_OTHER, 1));
        assertEquals(RawSignal.GPS_L2_PY_CROSS, RangeBody.getRawSignalType(RangeBody.SS_GPS, 9));
        assertEquals(RawSignal.GLO_L2_P, RangeBody.getRawSignalType(RangeBody.SS_GLONASS, 5));
        assertEquals(RawSignal.BDS_B2D1, RangeBody.getRawSignalType(RangeBody.SS_BEIDOU, 1));
        // GLONASS signal code 17 has no mapping and gives null.
        assertNull(RangeBody.getRawSignalType(RangeBody.SS_GLONASS, 17));
    }
}
