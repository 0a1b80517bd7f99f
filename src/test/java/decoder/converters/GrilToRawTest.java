/*
 * Checks how GrilToRaw turns GREIS messages into one raw epoch. A helper builds the date, time,
 * satellite index, GLONASS slot and pseudorange messages, and each test adds phase, Doppler, C/No,
 * lock time or L2 range messages on top. Greis encodes the messages and decode() parses them back
 * before conversion, so the message parser is exercised too. The result's time, satellite ids,
 * signals and values are then compared with numbers traced from the inputs.
 */
package decoder.converters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import decoder.gril.Greis;
import decoder.gril.GrilMessage;

import gnss.Datetime;
import gnss.GnssConstants;
import gnss.GnssUtils;
import gnss.RawSignal;
import gnss.data.IRawSatData;
import gnss.data.impl.SimpleRawData;

import java.util.List;

import org.junit.Test;

public class GrilToRawTest {
    /**
     * Speed of light in m/s. RC pseudoranges are times in seconds, and the expected ranges are
     * those times scaled by this value.
     */
    private static final double C = 2.99792458E08;

    /** An epoch of GPS PRN 5 (USI 5) and GLONASS slot 3 on channel +1 (USI 46, [NN] 3). */
    private static Greis epoch(boolean withDate, boolean withTime) {
        Greis g = new Greis();
        // Year 2024, month 3 and day 24, then a zero byte. With the 3600000 ms of the :: message,
        // the expected epoch is 2024-03-24 01:00:00.
        if (withDate)
            g.msg("RD", Greis.body().putShort((short) 2024).put((byte) 3).put((byte) 24).put((byte) 0));
        if (withTime)
            g.msg("::", Greis.body().putInt(3600000));
        // SI has one byte per satellite and NN one byte per GLONASS satellite. Each per-satellite
        // message after them gives one value per SI entry, in the same order.
        return g.msg("SI", Greis.body().put((byte) 5).put((byte) 46))
                .msg("NN", Greis.body().put((byte) 3))
                .msg("RC", Greis.body().putDouble(0.07).putDouble(0.075));
    }

    private static SimpleRawData convert(Greis g) {
        List<GrilMessage> msgs = g.decode();
        return GrilToRaw.convert(msgs.toArray(new GrilMessage[0]));
    }

    @Test
    public void epochMessagesGiveARawEpoch() {
        SimpleRawData raw = convert(epoch(true, true)
                .msg("CP", Greis.body().putFloat(1e-9f).putFloat(2e-9f))
                .msg("DC", Greis.body().putInt(-123456).putInt(654321))
                .msg("EC", Greis.body().put((byte) 45).put((byte) 40))
                .msg("TC", Greis.body().putShort((short) 100).putShort((short) 200))
                // an L2 Doppler without L2 pseudoranges adds no band
                .msg("D3", Greis.body().putInt(1).putInt(2)));

        // Expected time: the epoch's date and time as Unix time, turned into GPS time with leap
        // seconds.
        assertEquals(GnssUtils.unix2gps_leap(new Datetime(2024, 3, 24, 1, 0, 0).getTime()), raw.gpsTime());
        assertEquals(2, raw.numSatellites());
        IRawSatData gps = raw.satellite(0), glo = raw.satellite(1);
        assertEquals(5, gps.id());
        // USI 46 together with NN slot 3 gives satellite id 40.
        assertEquals(40, glo.id());
        assertEquals(RawSignal.GPS_L1_CA, gps.signal(1));
        assertEquals(RawSignal.GLO_L1_CA, glo.signal(1));
        assertEquals(0.07 * C, gps.pseudorange(1), 1e-6);
        // Phase in cycles is (RC time + CP offset) times the carrier frequency: 1.57542E09 Hz for
        // GPS, and the channel +1 L1 frequency for GLONASS.
        assertEquals((0.07 + 1e-9f) * 1.57542E09, gps.phase(1), 1e-3);
        assertEquals((0.075 + 2e-9f) * GnssConstants.gloFreqL1(1), glo.phase(1), 1e-3);
        // DC values are scaled by 1e-4, so -123456 gives -12.3456.
        assertEquals(-12.3456, gps.doppler(1), 1e-9);
        assertEquals(65.4321, glo.doppler(1), 1e-9);
        assertEquals(45.0, gps.cno(1), 0);
        // Lock time is taken from TC as given: 200 for the second satellite.
        assertEquals(200.0, glo.locktime(1), 0);
        assertNull(gps.signal(2));
    }

    @Test
    public void l2PseudorangesAddABandAndPWins() {
        SimpleRawData raw = convert(epoch(true, true)
                .msg("3R", Greis.body().putFloat(1e-8f).putFloat(1e-8f))
                .msg("1R", Greis.body().putFloat(2e-8f).putFloat(2e-8f)));
        IRawSatData gps = raw.satellite(0);
        // With the 3R and 1R L2 messages present, GPS band 1 is reported as P(Y) and band 2 as L2
        // C.
        assertEquals(2, gps.bands());
        assertEquals(RawSignal.GPS_L1_PY, gps.signal(1));
        assertEquals(RawSignal.GPS_L2_C, gps.signal(2));
        assertEquals(RawSignal.GLO_L2_CA, raw.satellite(1).signal(2));
        // The band 2 range is (RC time + 3R offset) times C. The 1R value of 2e-8 does not enter
        // it.
        assertEquals((0.07 + 1e-8f) * C, gps.pseudorange(2), 1e-6);
        // No L2 phase message was sent, so band 2 has no phase.
        assertNull(gps.phase(2));
    }

    @Test
    public void missingMessagesAreRefused() {
        // Three epochs, each lacking something: no RD date, no :: time, and date and time with no
        // satellite messages. Each one must throw IllegalArgumentException.
        for (Greis g : new Greis[] {epoch(false, true), epoch(true, false),
                new Greis().msg("RD", Greis.body().putShort((short) 2024).put((byte) 3).put((byte) 24).put((byte) 0))
                        .msg("::", Greis.body().putInt(0))}) {
            try {
                convert(g);
                // Reached only if convert returned instead of throwing.
                fail();
            } catch (IllegalArgumentException e) {
                // expected
            }
        }
    }
}
