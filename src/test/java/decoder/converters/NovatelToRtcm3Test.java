/*
 * Builds a binary NovAtel RANGE log by hand, decodes it and feeds it to NovatelToRtcm3. The
 * converter's 1004 and 1012 output is encoded, decoded and turned back into raw data, which is
 * compared with the log's rows. The time T, the GPS wavelengths and the transmit round trip are
 * shared from RawToRtcm3Test.
 */
package decoder.converters;

import static decoder.converters.RawToRtcm3Test.GPS_L1;
import static decoder.converters.RawToRtcm3Test.GPS_L2;
import static decoder.converters.RawToRtcm3Test.T;
import static decoder.converters.RawToRtcm3Test.transmit;
import static org.junit.Assert.assertEquals;

import decoder.novatel.Crc32;
import decoder.novatel.NovatelDecoder;
import decoder.novatel.NovatelMessage;
import decoder.novatel.messages.RangeBody;

import gnss.GnssConstants;
import gnss.RawSignal;
import gnss.data.IRawData;
import gnss.data.IRawSatData;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import org.junit.Test;

public class NovatelToRtcm3Test {

    /** A RANGE log of week 2400, ms 345600123; each row: PRN, glofreq, psr, adr, C/No, lock time, status word. */
    static byte[] range(double[]... rows) {
        // Sizes are a 28-byte header, a 4-byte row count, 44 bytes per row and a 4-byte CRC; for
        // example, two rows take 124 bytes.
        ByteBuffer bb = ByteBuffer.allocate(28 + 4 + 44 * rows.length + 4).order(ByteOrder.LITTLE_ENDIAN);
        // Little-endian header fields. The length field counts the row count plus the rows (4 + 44
        // per row), and week 2400 with ms 345600123 matches T.
        bb.put((byte) 0xAA).put((byte) 0x44).put((byte) 0x12).put((byte) 28).putShort((short) 43).put((byte) 0)
                .put((byte) 0x20).putShort((short) (4 + 44 * rows.length)).putShort((short) 0).put((byte) 0)
                .put((byte) 180).putShort((short) 2400).putInt(345600123).putInt(0).putInt(0);
        bb.putInt(rows.length);
        for (double[] r : rows)
            bb.putShort((short) r[0]).putShort((short) r[1]).putDouble(r[2]).putFloat(0.05f).putDouble(r[3])
                    .putFloat(0.01f).putFloat(0f).putFloat((float) r[4]).putFloat((float) r[5]).putInt((int) r[6]);
        // The CRC covers every byte before it and fills the last 4 bytes.
        bb.putInt(Crc32.novatel_crc(bb, 0, bb.capacity() - 4));
        return bb.array();
    }

    static void assertBand(IRawSatData sat, int band, RawSignal signal, double psr, double phase) {
        assertEquals(signal, sat.signal(band));
        // Tolerances are 0.011 m on range and 0.002 cycles on phase.
        assertEquals(psr, sat.pseudorange(band), 0.011);
        assertEquals(phase, sat.phase(band), 0.002);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void rangeLogBecomesRtcm1004And1012() {
        // The expected GLONASS phases use channel 5 wavelengths, while the log rows carry 12 in
        // their glofreq field.
        double glo1 = GnssConstants.gloWaveL1(5), glo2 = GnssConstants.gloWaveL2(5);
        byte[] log = range(
                new double[] {32, 0, 21000000.12, -21000000.42 / GPS_L1, 45, 80, 0},
                new double[] {32, 0, 21000002.34, -21000001.01 / GPS_L2, 38, 20, 9 << 21},
                new double[] {40, 12, 19600000.5, -19600100.25 / glo1, 44, 80, 1 << 16},
                new double[] {40, 12, 19600003.16, -19599950.5 / glo2, 40, 20, 5 << 21 | 1 << 16});
        NovatelToRtcm3 conv = new NovatelToRtcm3();
        conv.setRefstn_id(7);
        // The cast matches the first decoded message, which is this RANGE log.
        conv.putRange((NovatelMessage<RangeBody>) new NovatelDecoder().eatBytes(log).get(0));

        // Decoding with T itself as the reference time must give back T.
        IRawData gps = Rtcm3ToRaw.rtcm1004toRaw(transmit(conv.getRtcm1004()), T);
        IRawData glo = Rtcm3ToRaw.rtcm1012toRaw(transmit(conv.getRtcm1012()), T);

        assertEquals(T, gps.gpsTime());
        assertEquals(1, gps.numSatellites());
        assertEquals(32, gps.satellite(0).id());
        assertBand(gps.satellite(0), 1, RawSignal.GPS_L1_CA, 21000000.12, 21000000.42 / GPS_L1);
        assertBand(gps.satellite(0), 2, RawSignal.GPS_L2_PY_CORRELATED, 21000002.34, 21000001.01 / GPS_L2);
        assertEquals(T, glo.gpsTime());
        assertEquals(1, glo.numSatellites());
        assertEquals(40, glo.satellite(0).id());
        assertBand(glo.satellite(0), 1, RawSignal.GLO_L1_CA, 19600000.5, 19600100.25 / glo1);
        assertBand(glo.satellite(0), 2, RawSignal.GLO_L2_CA, 19600003.16, 19599950.5 / glo2);
    }
}
