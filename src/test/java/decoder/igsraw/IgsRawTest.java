/*
 * Writes a two-epoch IGS raw file to a temp file with IgsRawWriter, then reopens it and reads the
 * header and the epochs back in sequence from one channel. Writing follows this order: initial
 * header, epochs, final header. The second test builds headers with a bad magic number or version
 * and expects both valid() and the channel constructor to refuse them.
 */
package decoder.igsraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gnss.GnssUtils;
import gnss.RawSignal;
import gnss.data.IRawSatData;
import gnss.data.impl.SimpleRawData;
import gnss.data.impl.SimpleRawSatData;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import org.junit.Test;

public class IgsRawTest {
    /**
     * Week 2307, 86400000 ms into the week, which is one day.
     */
    private static final long T = GnssUtils.constructGpsTime(2307, 86400000L);

    private static SimpleRawData epoch(long t) {
        // Satellite id 5 with two bands; setBand counts bands from 0 here, but reads count them
        // from 1.
        SimpleRawSatData gps = new SimpleRawSatData(5, 2);
        gps.setBand(0, RawSignal.GPS_L1_CA, 21000000.125, 110000000.25, -1234.5, 45.0, 10.0);
        // The L2 band has no phase or doppler; the read-back expects phase(2) to be null.
        gps.setBand(1, RawSignal.GPS_L2_C, 21000001.5, null, null, 39.0, 10.0);
        SimpleRawSatData glo = new SimpleRawSatData(40, 1);
        glo.setBand(0, RawSignal.GLO_L1_P, 20000000.5, 107000000.375, 800.0, 50.0, 20.0);
        // GPS is added before GLONASS, and the reader returns them in that order as satellites 0
        // and 1.
        return new SimpleRawData(t).add(gps).add(glo);
    }

    @Test
    public void epochsAreWrittenAndReadBack() throws IOException {
        Path file = Files.createTempFile("igsraw", ".raw");
        try (FileChannel ch = FileChannel.open(file, StandardOpenOption.WRITE)) {
            IgsRawWriter w = new IgsRawWriter(ch);
            IgsRawHeader hdr = new IgsRawHeader(0);
            hdr.station_x.set(1114104.5999);
            hdr.gpstime_hour.set(T);
            w.writeInitialHeader(hdr);
            w.saveEpoch(new IgsRawEpoch(epoch(T)));
            w.saveEpoch(new IgsRawEpoch(epoch(T + 1000)));
            // This runs after both epochs are saved; the per-parameter counts and first/last times
            // asserted below come from the header as finally written.
            w.writeFinalHeader();
        }
        try (FileChannel ch = FileChannel.open(file)) {
            IgsRawHeader h = new IgsRawHeader(ch);
            assertEquals(1114104.5999, h.station_x.get(), 0);
            // The header holds one Param per IgsRawParam value, indexed by ordinal.
            assertEquals(IgsRawParam.values().length, h.params.length);
            IgsRawHeader.Param gpsL2 = h.params[IgsRawParam.GPS_L2.ordinal()];
            // GPS L2 appears in both epochs, so the count is 2, with first T and last T + 1000.
            assertEquals(2, gpsL2.num_epoch.get());
            assertEquals(T, gpsL2.first_epoch.get());
            assertEquals(T + 1000, gpsL2.last_epoch.get());
            // For two epochs 1000 ms apart, the INT_1S count is expected to be 1.
            assertEquals(1, h.params[IgsRawParam.INT_1S.ordinal()].num_epoch.get());
            // The GLONASS satellite has only an L1 band, so GLO_L2 has no epochs.
            assertEquals(0, h.params[IgsRawParam.GLO_L2.ordinal()].num_epoch.get());

            // The first epoch is read and discarded so that the channel sits at the second.
            new IgsRawEpoch(ch);
            IgsRawEpoch e = new IgsRawEpoch(ch);
            assertEquals(T + 1000, e.gpsTime());
            assertEquals(2, e.numSatellites());
            IRawSatData gps = e.satellite(0), glo = e.satellite(1);
            assertEquals(5, gps.id());
            assertEquals(2, gps.bands());
            assertEquals(RawSignal.GPS_L2_C, gps.signal(2));
            assertEquals(21000001.5, gps.pseudorange(2), 0);
            assertNull(gps.phase(2));
            assertEquals(-1234.5, gps.doppler(1), 0);
            assertEquals(40, glo.id());
            assertEquals(RawSignal.GLO_L1_P, glo.signal(1));
            assertEquals(107000000.375, glo.phase(1), 0);
            assertEquals(20.0, glo.locktime(1), 0);
            assertTrue(e.observations[2].valid());
            // A read of -1 shows that nothing follows the second epoch.
            assertEquals(-1, ch.read(ByteBuffer.allocate(1)));
        } finally {
            Files.delete(file);
        }
    }

    @Test
    public void foreignOrNewerFilesAreRefused() throws IOException {
        IgsRawHeader h = new IgsRawHeader(0);
        // The magic is correct, the version is one above the supported one, and the length
        // matches, so valid() must fail on the version alone.
        h.m.magic.set(IgsRawHeader.IGS_RAW_MAGIC);
        h.m.version.set(IgsRawHeader.IGS_RAW_VERSION + 1);
        h.m.header_length.set(h.size());
        assertFalse(h.valid());
        // On the second pass both magic and version are bad, yet the message must start with "Bad
        // magic", so the magic is checked first.
        for (long magic : new long[] {IgsRawHeader.IGS_RAW_MAGIC, 0x12345678L}) {
            h.m.magic.set(magic);
            byte[] bytes = new byte[h.size()];
            // The position is reset so that get copies the whole header from byte 0.
            h.getByteBuffer().position(0);
            h.getByteBuffer().get(bytes);
            try {
                new IgsRawHeader(Channels.newChannel(new ByteArrayInputStream(bytes)));
                fail();
            } catch (IOException expected) {
                assertTrue(expected.getMessage().startsWith(magic == 0x12345678L ? "Bad magic" : "Bad version"));
            }
        }
    }
}
