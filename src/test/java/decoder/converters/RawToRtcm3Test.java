/*
 * Round-trips raw epochs through RTCM 3 observation messages. RawToRtcm3 builds 1004 and 1012 from
 * raw data, transmit encodes and decodes them, and Rtcm3ToRaw rebuilds raw data that is compared
 * band by band with the input. The 1002 and 1010 bodies are filled field by field to cover the
 * L1-only paths. T, the wavelengths and the transmit helper are shared with the NovAtel tests.
 */
package decoder.converters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import decoder.rtcm3.Rtcm3Decoder;
import decoder.rtcm3.Rtcm3Message;
import decoder.rtcm3.messages.Body1002;
import decoder.rtcm3.messages.Body1004;
import decoder.rtcm3.messages.Body1010;
import decoder.rtcm3.messages.Body1012;

import gnss.GnssConstants;
import gnss.GnssUtils;
import gnss.RawSignal;
import gnss.data.IRawData;
import gnss.data.IRawSatData;
import gnss.data.impl.SimpleRawData;
import gnss.data.impl.SimpleRawSatData;

import org.junit.Test;

public class RawToRtcm3Test {

    /**
     * Week 2400 and 345600123 ms into it, the same pair that the hand-built RANGE log carries.
     */
    static final long T = GnssUtils.constructGpsTime(2400, 345600123L);
    /**
     * GPS L1 and L2 wavelengths in metres; ranges in metres are divided by them to give cycles.
     */
    static final double GPS_L1 = 0.19029367279836487, GPS_L2 = 0.24421021342456825;

    @SuppressWarnings("unchecked")
    static <B extends decoder.rtcm3.Rtcm3Body> Rtcm3Message<B> transmit(Rtcm3Message<B> m) {
        // A fresh decoder per call returns the first message it completes from the encoded bytes.
        Rtcm3Decoder d = new Rtcm3Decoder();
        for (byte b : m.toByteArray())
            if (d.eatByte(b)) return (Rtcm3Message<B>) d.getMessage();
        // Reached when the bytes never complete a message.
        throw new AssertionError("not decoded");
    }

    static SimpleRawSatData sat(int id, RawSignal s1, double psr1, double phr1, RawSignal s2, double psr2, double phr2,
                                double w1, double w2) {
        SimpleRawSatData sat = new SimpleRawSatData(id, 2);
        // phr1 and phr2 are given in metres and divided by the wavelengths to give cycles. C/No
        // and lock time are fixed per band: 45.25 and 80 on band 1, 38.5 and 20 on band 2.
        sat.setBand(0, s1, psr1, phr1 / w1, null, 45.25, 80.0);
        sat.setBand(1, s2, psr2, phr2 / w2, null, 38.5, 20.0);
        return sat;
    }

    static void assertSame(IRawSatData want, IRawSatData got) {
        assertEquals(want.id(), got.id());
        assertEquals(want.bands(), got.bands());
        for (int b = 1; b <= want.bands(); b++) {
            assertEquals(want.signal(b), got.signal(b));
            assertEquals(want.pseudorange(b), got.pseudorange(b), 0.011);
            assertEquals(want.phase(b), got.phase(b), 0.002);
            assertEquals(want.cno(b), got.cno(b), 0.0);
            assertEquals(want.locktime(b), got.locktime(b), 0.0);
        }
    }

    @Test
    public void rawEpochGoesToRtcm3AndBackKeepingRangesAndPhases() {
        // GLONASS slot 3 is turned into its frequency channel, and the GLONASS wavelengths below
        // depend on it.
        int k = GnssUtils.gloFreqBand(3);
        SimpleRawData raw = new SimpleRawData(T)
                .add(sat(5, RawSignal.GPS_L1_CA, 21000000.12, 21000000.42, RawSignal.GPS_L2_PY_CROSS, 21000002.34,
                        21000001.01, GPS_L1, GPS_L2))
                .add(sat(40, RawSignal.GLO_L1_CA, 19600000.5, 19600100.25, RawSignal.GLO_L2_P, 19600003.16,
                        19599950.5, GnssConstants.gloWaveL1(k), GnssConstants.gloWaveL2(k)))
                .add(sat(6, RawSignal.GPS_L1_CA, 22000000.0, 22001131.32, RawSignal.GPS_L2_C, 22000001.0, 22001400.0,
                        GPS_L1, GPS_L2));

        // Decoding with a reference time one hour later, and one hour earlier for GLONASS, must
        // still give T.
        IRawData gps = Rtcm3ToRaw.rtcm1004toRaw(transmit(RawToRtcm3.rawToRtcm1004(raw, T, true, 7)), T + 3600000);
        IRawData glo = Rtcm3ToRaw.rtcm1012toRaw(transmit(RawToRtcm3.rawToRtcm1012(raw, T, 7)), T - 3600000);

        assertEquals(T, gps.gpsTime());
        assertEquals(T, glo.gpsTime());
        // The GLONASS satellite goes only into 1012, and the two GPS satellites into 1004.
        assertEquals(2, gps.numSatellites());
        assertEquals(1, glo.numSatellites());
        assertSame(raw.satellite(0), gps.satellite(0));
        assertSame(raw.satellite(1), glo.satellite(0));
        // phases too far from the L1 pseudorange for the field are moved by whole 1500-cycle steps
        assertEquals(raw.satellite(2).phase(1) - 6000, gps.satellite(1).phase(1), 0.002);
        assertEquals(raw.satellite(2).phase(2) - 6000, gps.satellite(1).phase(2), 0.002);
    }

    @Test
    public void missingPhasesAreSentInvalid() {
        SimpleRawSatData codeOnly = new SimpleRawSatData(12, 1);
        // Phase, C/No and lock time are null.
        codeOnly.setBand(0, RawSignal.GPS_L1_CA, 22000000.0, null, null, null, null);
        SimpleRawSatData l2CodeOnly = new SimpleRawSatData(13, 2);
        l2CodeOnly.setBand(0, RawSignal.GPS_L1_PY, 23000000.0, 23000000.0 / GPS_L1, null, null, null);
        l2CodeOnly.setBand(1, RawSignal.GPS_L2_C, 23000004.0, null, null, null, null);

        Rtcm3Message<Body1004> m = transmit(RawToRtcm3.rawToRtcm1004(new SimpleRawData(T).add(codeOnly).add(l2CodeOnly), T, false, 7));
        IRawData back = Rtcm3ToRaw.rtcm1004toRaw(m, T);

        // The range is still carried, but with the L1 validity flag cleared because the phase is
        // missing.
        assertEquals(22000000.0, m.body.sats[0].getL1Pseudorange(), 0.01);
        assertEquals(false, m.body.sats[0].isL1valid());
        IRawSatData s13 = back.satellite(1);
        // Satellite 13 keeps its L1 P(Y) and L2 C signals, and its L2 range returns with no phase.
        assertEquals(RawSignal.GPS_L1_PY, s13.signal(1));
        assertEquals(RawSignal.GPS_L2_C, s13.signal(2));
        assertEquals(23000004.0, s13.pseudorange(2), 0.01);
        assertNull(s13.phase(2));
    }

    @Test
    public void l1OnlyMessagesGiveOneBand() throws Exception {
        Body1002 b1002 = new Body1002();
        // Makes room for two satellites before any fields are set.
        b1002.reserve(2);
        Rtcm3Message<Body1002> m1002 = new Rtcm3Message<>(b1002);
        b1002.gps_epoch.set(GnssUtils.extractMs(T));
        b1002.num_sat.set(2);
        b1002.sats[0].sat_id.set(9);
        b1002.sats[0].l1code_ind.set(1);
        // The ambiguity counts whole light-milliseconds of 299792.458 m each, so 70 gives
        // 20985472.06 m, which is added to the 1000 m modulus range.
        b1002.sats[0].l1psr_amb.set(70);
        b1002.sats[0].l1psr.fromDouble(1000.0);
        // A phase-minus-range value of -0.5 m puts the phase range at 999.5 m above the ambiguity,
        // and dividing by the L1 wavelength gives cycles.
        b1002.sats[0].l1phrl1psr.fromDouble(-0.5);
        // Only this field is set for the second satellite, and that satellite comes back with no
        // bands.
        b1002.sats[1].l1phrl1psr.set(1 << 19);
        m1002.complete();
        Body1010 b1010 = new Body1010();
        b1010.reserve(1);
        Rtcm3Message<Body1010> m1010 = new Rtcm3Message<>(b1010);
        // The GLONASS epoch is derived from T's GPS milliseconds within week 2400.
        b1010.glo_epoch.set(GnssUtils.gpsms2gloms(GnssUtils.extractMs(T), 2400));
        b1010.num_sat.set(1);
        b1010.sats[0].sat_id.set(24);
        // Channel -7; sat_id 24 comes back as satellite id 61.
        b1010.sats[0].sat_freq.fromInt(-7);
        b1010.sats[0].setL1Pseudorange(20000000.0);
        // Set 2000 cycles off the range, so one 1500-cycle step brings it back to +500.
        b1010.sats[0].setL1Phase(20000000.0 / GnssConstants.gloWaveL1(-7) + 2000.0);
        m1010.complete();

        IRawData gps = Rtcm3ToRaw.rtcm1002toRaw(transmit(m1002), T);
        IRawData glo = Rtcm3ToRaw.rtcm1010toRaw(transmit(m1010), T);

        assertEquals(RawSignal.GPS_L1_PY, gps.satellite(0).signal(1));
        assertEquals(70 * 299792.458 + 1000.0, gps.satellite(0).pseudorange(1), 1e-6);
        assertEquals((70 * 299792.458 + 999.5) / GPS_L1, gps.satellite(0).phase(1), 1e-6);
        assertEquals(0, gps.satellite(1).bands());
        assertEquals(T, glo.gpsTime());
        assertEquals(61, glo.satellite(0).id());
        assertEquals(RawSignal.GLO_L1_CA, glo.satellite(0).signal(1));
        // a phase off the range by 2000 cycles is moved back by whole 1500-cycle steps
        assertEquals(20000000.0 / GnssConstants.gloWaveL1(-7) + 500.0, glo.satellite(0).phase(1), 0.002);
    }
}
