/*
 * Round-trips RINEX observation, GPS navigation and GLONASS navigation files in memory, through
 * the RinexOStream, RinexNStream and RinexGStream writers and their matching readers. Each writer
 * needs prepareHeader before acceptData, and each reader reads its header before its records.
 * Other tests check the printed time fields and time systems, and parse hand-written observation
 * text for event flags, an unknown satellite id and an L5 column.
 */
package decoder.rinex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gnss.Datetime;
import gnss.GnssUtils;
import gnss.RawSignal;
import gnss.data.IGpsEphemerisItem;
import gnss.data.impl.SimpleGloClock;
import gnss.data.impl.SimpleGloEphemerisItem;
import gnss.data.impl.SimpleGpsEphemerisItem;
import gnss.data.impl.SimpleIonUtc;
import gnss.data.impl.SimpleRawData;
import gnss.data.impl.SimpleRawSatData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Date;

import org.junit.Test;

public class RinexTest {
    /** Monday 2024-03-25 00:00:00 GPS time. */
    private static final long MONDAY = GnssUtils.constructGpsTime(2307, 86400000L);

    private static SimpleRawData epoch(long t) {
        SimpleRawSatData gps = new SimpleRawSatData(5, 2);
        // L1 C/A and L2 P(Y) with no locktime give the types C1 L1 D1 S1 P2 L2 D2 S2 asserted
        // below.
        gps.setBand(0, RawSignal.GPS_L1_CA, 21000000.125, 110000000.25, -1234.5, 45.0, null);
        gps.setBand(1, RawSignal.GPS_L2_PY_DIRECT, 21000001.5, 85000000.75, -960.25, 39.0, null);
        SimpleRawSatData glo = new SimpleRawSatData(40, 1);
        glo.setBand(0, RawSignal.GLO_L1_CA, 20000000.5, 107000000.375, 800.0, 50.0, null);
        return new SimpleRawData(t).add(gps).add(glo);
    }

    private static SimpleGpsEphemerisItem gpsEph() {
        SimpleGpsEphemerisItem e = new SimpleGpsEphemerisItem();
        e.setData0(5, MONDAY, 1.5e-5, 2e-12, 0);
        e.setData1(17, 30.5, 4.5e-9, 1.25);
        // The expression equals 26560000.0; a() is later compared within 1e-3 against a fresh
        // item.
        e.setData2(1.5e-6, 0.0125, 7.5e-6, 26560000.0 * 26560000.0 / 26560000.0);
        e.setData3(MONDAY, 1.1e-7, -2.5, 6.5e-8);
        e.setData4(0.96, 250.5, 0.75, -8e-9);
        e.setData5(2e-10, 0, 1, MONDAY - 3600000L);
        e.setData6(2.0, 0, -1.1e-8, 17);
        return e;
    }

    private static SimpleGloEphemerisItem gloEph(long gpstime) {
        SimpleGloEphemerisItem e = new SimpleGloEphemerisItem();
        // GLONASS id 40 with frequency number 5, both asserted after reading back.
        e.setData0(gpstime, 40, 5);
        e.setData1(new double[] {1.25e7, -2.0e7, 5.5e6}, new double[] {1500.5, 250.25, -3000.75},
                new double[] {1e-6, 0, -2e-6});
        e.setData2(-2.5e-5, 0, 1.8e-12);
        e.setData3(86400, 0, 0);
        return e;
    }

    /**
     * toString decodes with the platform default charset.
     */
    private static String text(ByteArrayOutputStream out) {
        return out.toString();
    }

    private static ByteArrayInputStream in(ByteArrayOutputStream out) {
        return new ByteArrayInputStream(out.toByteArray());
    }

    @Test
    public void filesAreWrittenAndReadBack() throws Exception {
        ByteArrayOutputStream obs = new ByteArrayOutputStream();
        RinexOStream o = new RinexOStream(new PrintStream(obs));
        o.prepareHeader(new RinexOHeaderStrings().leapSeconds(18).pgm("RV").stationId("base1"));
        // Epochs at 32.3 s and 33.3 s past midnight give an interval of 1.0 and 300 ms in the time
        // of first observation.
        o.acceptData(epoch(MONDAY + 32300));
        o.acceptData(epoch(MONDAY + 33300));
        // This expects "base" from the station id, day of year 085 for 25 March 2024, and "24o"
        // for the year and observation type.
        assertEquals("base085a.24o", o.getFilename());

        RinexObsReader r = new RinexObsReader(in(obs));
        assertTrue(r.readHeader());
        assertArrayEquals(new String[] {"C1", "L1", "D1", "S1", "P2", "L2", "D2", "S2"}, r.typesOfObserv);
        assertEquals(1.0, r.interval, 0);
        assertEquals("RV", r.pgm);
        assertEquals(300, r.timeOfFirstObs.milli());
        // After the two epochs, readEpoch returns null.
        SimpleRawData first = r.readEpoch(), second = r.readEpoch();
        assertEquals(MONDAY + 32300, first.gpsTime());
        assertEquals(MONDAY + 33300, second.gpsTime());
        assertEquals(2, second.numSatellites());
        SimpleRawSatData gps = (SimpleRawSatData) second.satellite(0);
        assertEquals(5, gps.id());
        assertEquals(RawSignal.GPS_L1_CA, gps.signal(1));
        assertEquals(RawSignal.GPS_L2_PY_DIRECT, gps.signal(2));
        assertEquals(21000000.125, gps.pseudorange(1), 0);
        assertEquals(85000000.75, gps.phase(2), 0);
        assertEquals(-960.25, gps.doppler(2), 0);
        assertEquals(39.0, gps.cno(2), 0);
        assertEquals(40, second.satellite(1).id());
        assertEquals(RawSignal.GLO_L1_CA, second.satellite(1).signal(1));
        assertEquals(null, r.readEpoch());

        ByteArrayOutputStream nav = new ByteArrayOutputStream();
        RinexNStream n = new RinexNStream(new PrintStream(nav));
        // ion_alpha2 reads back the third alpha, -6e-8, and dutc_w reads back the week 2307.
        n.prepareHeader(new RinexNHeaderStrings(new SimpleIonUtc().ion_alpha(1e-8, 2e-8, -6e-8, -1e-7)
                .ion_beta(90112, 0, -196608, 65536).dutc(1e-9, 3e-15, 405504, 2307).leap_seconds(18)));
        n.acceptData(gpsEph());
        RinexGpsReader gr = new RinexGpsReader(in(nav));
        gr.readHeader();
        IGpsEphemerisItem e = gr.readNext();
        // Each field is compared against a fresh gpsEph() rather than the written instance.
        assertEquals(gpsEph().toc(), e.toc());
        assertEquals(gpsEph().toe(), e.toe());
        assertEquals(gpsEph().ttr(), e.ttr());
        assertEquals(gpsEph().a(), e.a(), 1e-3);
        assertEquals(gpsEph().omega_0(), e.omega_0(), 0);
        assertEquals(17, e.iode());
        assertEquals(-6e-8, gr.getIonutc().ion_alpha2(), 0);
        assertEquals(2307, gr.getIonutc().dutc_w());

        // This is 00:15:00 UTC, converted to GPS time with leap seconds; the GLONASS file prints
        // it back as UTC.
        long gloTime = GnssUtils.unix2gps_leap(new Datetime(2024, 3, 25, 0, 15, 0).getTime());
        ByteArrayOutputStream gnav = new ByteArrayOutputStream();
        RinexGStream g = new RinexGStream(new PrintStream(gnav));
        SimpleGloClock clock = new SimpleGloClock();
        clock.setData0(7, 450);
        clock.setData1(0, 1.5e-8, 0, 0);
        g.prepareHeader(new RinexGHeaderStrings().timeCorr(clock).leapSeconds(18));
        g.acceptData(gloEph(gloTime));
        RinexGloReader lr = new RinexGloReader(in(gnav));
        // readHeader returns the time-correction clock, with n4 7, na 450 and tau_c 1.5e-8.
        SimpleGloClock c = lr.readHeader();
        assertEquals(7, c.n4());
        assertEquals(450, c.na());
        assertEquals(1.5e-8, c.tau_c(), 0);
        SimpleGloEphemerisItem ge = lr.readNext();
        assertEquals(gloTime, ge.gpstime());
        assertEquals(40, ge.id());
        assertEquals(5, ge.frequency());
        // The values pass through printed text, so they are compared with small tolerances.
        assertArrayEquals(gloEph(gloTime).posXYZ(), ge.posXYZ(), 1e-6);
        assertArrayEquals(gloEph(gloTime).velXYZ(), ge.velXYZ(), 1e-9);
        assertEquals(-2.5e-5, ge.tau_n(), 0);
    }

    @Test
    public void timesFollowTheirRinexTimeSystems() {
        // Observation and GPS navigation epochs are GPS time, GLONASS navigation epochs UTC.
        ByteArrayOutputStream obs = new ByteArrayOutputStream();
        RinexOStream o = new RinexOStream(new PrintStream(obs));
        o.prepareHeader(new RinexOHeaderStrings());
        o.acceptData(epoch(MONDAY + 5000));
        o.acceptData(epoch(MONDAY + 7000));
        // 5000 ms past the epoch prints as 5.0000000 s, in the GPS time system.
        assertTrue(text(obs).contains("  2024     3    25     0     0    5.0000000     GPS         TIME OF FIRST OBS"));
        // The epoch line has flag 0 and two satellites; id 40 prints as R03.
        assertTrue(text(obs).contains(" 24  3 25  0  0  5.0000000  0  2G05R03"));

        ByteArrayOutputStream nav = new ByteArrayOutputStream();
        RinexNStream n = new RinexNStream(new PrintStream(nav));
        n.prepareHeader(new RinexNHeaderStrings(new SimpleIonUtc()));
        n.acceptData(gpsEph());
        // toc at MONDAY prints as 00:00:00.0, followed by 1.5e-5 from setData0.
        assertTrue(text(nav).contains("\n 5 24  3 25  0  0  0.0 1.500000000000e-05"));

        ByteArrayOutputStream gnav = new ByteArrayOutputStream();
        RinexGStream g = new RinexGStream(new PrintStream(gnav));
        SimpleGloClock clock = new SimpleGloClock();
        g.prepareHeader(new RinexGHeaderStrings().timeCorr(clock));
        g.acceptData(gloEph(GnssUtils.unix2gps_leap(new Datetime(2024, 3, 25, 0, 15, 0).getTime())));
        // R03 is stamped at UTC 00:15, not at the GPS time it was given.
        assertTrue(text(gnav).contains("\n 3 24  3 25  0 15  0.0"));

        // The header date runs on a 24-hour clock.
        assertEquals("01-JAN-70 13:05", RinexStream.sdfHeaderDate.format(new Date(47100000L)).toUpperCase());
    }

    @Test
    public void epochFlagsAndBadIdsAreHandled() throws Exception {
        // Each header line is a 60-character field and a 20-character label: version 2.10, one
        // observation type C1, then END OF HEADER.
        String header = String.format("%-60s%-20s%n%-60s%-20s%n%-60s%-20s%n",
                "     2.10           OBSERVATION DATA    G (GPS)", "RINEX VERSION / TYPE",
                "     1    C1", "# / TYPES OF OBSERV", "", "END OF HEADER");
        // Flag 4 with one following comment line is skipped; the 1.0 s epoch is returned; the X05
        // epoch must throw.
        String events = " 24  3 25  0  0  0.0000000  4  1\n*** COMMENT\n"
                + " 24  3 25  0  0  1.0000000  0  1G05\n  21000000.125 7\n"
                + " 24  3 25  0  0  2.0000000  0  1X05\n  21000000.125 7\n";
        RinexObsReader r = new RinexObsReader(new ByteArrayInputStream((header + events).getBytes()));
        assertTrue(r.readHeader());
        SimpleRawData d = r.readEpoch();
        // Second 1.0 on the epoch line maps to MONDAY + 1000 ms.
        assertEquals(MONDAY + 1000, d.gpsTime());
        assertEquals(21000000.125, d.satellite(0).pseudorange(1), 0);
        try {
            r.readEpoch();
            throw new AssertionError("no exception");
        } catch (java.io.IOException e) {
            assertTrue(e.getMessage().contains("X05"));
        }
    }

    @Test
    public void gpsL5IsReadAsItsOwnBand() throws Exception {
        String header = String.format("%-60s%-20s%n%-60s%-20s%n%-60s%-20s%n",
                "     2.10           OBSERVATION DATA    M (MIXED)", "RINEX VERSION / TYPE",
                "     2    C1    C5", "# / TYPES OF OBSERV", "", "END OF HEADER");
        // The C5 column fills a second GPS band; the GLONASS satellite's blank C5 field leaves it
        // with one band.
        String epoch = " 24  3 25  0  0  1.0000000  0  2G05R01\n"
                + "  21000000.125 7  21000002.250 7\n"
                + "  20000000.500 7                \n";
        RinexObsReader r = new RinexObsReader(new ByteArrayInputStream((header + epoch).getBytes()));
        assertTrue(r.readHeader());
        SimpleRawData d = r.readEpoch();
        assertEquals(RawSignal.GPS_L5_Q, d.satellite(0).signal(2));
        assertEquals(21000002.25, d.satellite(0).pseudorange(2), 0);
        assertEquals(1, d.satellite(1).bands());
        assertEquals(RawSignal.GLO_L1_CA, d.satellite(1).signal(1));
    }
}
