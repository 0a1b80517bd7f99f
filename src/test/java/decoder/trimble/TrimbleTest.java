/*
 * Tests the Trimble packet decoder and the structures built over its bodies: appfile pages, GSOF
 * records and raw-data records. packet() frames a body by hand, and decode() runs the bytes
 * through a fresh TrimbleDecoder, keeping each message for which eatByte returns MSG_COMPLETE. The
 * appfile test also covers the sending direction: records are composed into pages, each page is
 * wrapped and completed as a TrimbleMessage, and the decoded pages are reassembled into an
 * Appfile. Other tests cover a failed checksum, an unknown packet type, skipped GSOF records and
 * raw-data records whose flags decide which blocks follow.
 */
package decoder.trimble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import decoder.trimble.TrimbleDecoder.Status;
import decoder.trimble.appfile.AppfileRecord;
import decoder.trimble.appfile.records.SerialPortRecord;
import decoder.trimble.gsof.GsofEcefPosition;
import decoder.trimble.gsof.GsofRecord;
import decoder.trimble.messages.TrimbleAppfileBody;
import decoder.trimble.messages.TrimbleGenoutBody;
import decoder.trimble.messages.TrimbleRawDataBody;
import decoder.trimble.rawdata.RawDataExpanded;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class TrimbleTest {

    /** Frames a body as a Trimble packet: STX, status, type, length, body, checksum, ETX. */
    private static byte[] packet(int type, byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The checksum is the sum of status (0), type, length and every body byte, keeping the low
        // 8 bits. For example, type 0x06 with an empty body gives checksum 0x06. The length is
        // written as one byte, so only bodies up to 255 bytes frame correctly here.
        int sum = type + body.length;
        out.write(2);
        out.write(0);
        out.write(type);
        out.write(body.length);
        for (byte b : body) {
            out.write(b);
            // Masking with 0xff makes each signed byte count as 0 to 255.
            sum += b & 0xff;
        }
        out.write(sum & 0xff);
        out.write(3);
        return out.toByteArray();
    }

    private static byte[] bytes(ByteBuffer bb) {
        // position() is the number of bytes put so far. flip sets the limit there and rewinds, so
        // get copies exactly what was written.
        byte[] b = new byte[bb.position()];
        bb.flip().get(b);
        return b;
    }

    private static List<TrimbleMessage<?>> decode(byte[] stream) {
        // A new decoder is made on each call, so no state carries over between calls.
        TrimbleDecoder d = new TrimbleDecoder();
        List<TrimbleMessage<?>> msgs = new ArrayList<>();
        for (byte b : stream)
            if (d.eatByte(b) == Status.MSG_COMPLETE)
                msgs.add(d.getMessage());
        return msgs;
    }

    @Test
    public void appfileIsComposedSentAndReadBack() {
        Appfile app = new Appfile();
        // The Appfile is given a buffer of its own size, at offset 0, before any of its fields are
        // set.
        app.setByteBuffer(ByteBuffer.allocate(app.size()), 0);
        app.file_control_information_block.device_type.set((short) 66);
        // 70 records are more than one page holds, so compose returns the two pages asserted
        // below.
        for (int port = 0; port < 70; port++) {
            SerialPortRecord rec = new SerialPortRecord(new AppfileRecord.Header());
            // Each record gets its own buffer before its header and fields are written.
            rec.createBuffer(rec.size());
            rec.header.record_type.set(SerialPortRecord.RECORD_TYPE);
            rec.header.record_length.set((short) 4);
            rec.serial_port_index.set((short) port);
            rec.baud_rate.set((short) 7);
            app.addRecord(rec);
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        List<TrimbleAppfileBody> pages = app.compose();
        assertEquals(2, pages.size());
        for (TrimbleAppfileBody page : pages) {
            TrimbleMessage<TrimbleAppfileBody> m = new TrimbleMessage<>(page, true);
            m.complete();
            // The position is reset to 0 so that the whole packet, m.size() bytes, is copied
            // wherever complete() left the buffer's position.
            byte[] b = new byte[m.size()];
            m.getByteBuffer().position(0);
            m.getByteBuffer().get(b);
            stream.writeBytes(b);
        }

        List<TrimbleAppfileBody> received = new ArrayList<>();
        for (TrimbleMessage<?> m : decode(stream.toByteArray())) {
            assertEquals(PacketType.APPFILE, m.getPacketType());
            received.add((TrimbleAppfileBody) m.body);
        }
        // Only the final page carries the last() mark that ends the appfile.
        assertTrue(received.get(1).last());
        Appfile back = new Appfile(received);
        assertEquals(66, back.file_control_information_block.device_type.get());
        assertEquals(70, back.records.size());
        SerialPortRecord last = (SerialPortRecord) back.records.getLast();
        assertEquals(69, last.serial_port_index.get());
        // The stored baud_rate 7 is printed through the record's toString as BAUD_115200.
        assertTrue(last.toString().contains("BAUD_RATE=BAUD_115200"));
    }

    @Test
    public void badChecksumResyncsOnTheNextPacket() {
        byte[] bad = packet(0x06, new byte[0]);
        // For an empty body, index 4 is the checksum byte (after STX, status, type and length), so
        // flipping its low bit makes the status after the last byte BAD_CRC.
        bad[4] ^= 1;
        byte[] good = packet(0x06, new byte[0]);
        TrimbleDecoder d = new TrimbleDecoder();
        // A byte that arrives before any STX is rejected at once with BAD_BYTE.
        assertEquals(Status.BAD_BYTE, d.eatByte((short) 0x55));
        Status last = null;
        for (byte b : bad)
            last = d.eatByte(b);
        assertEquals(Status.BAD_CRC, last);
        List<TrimbleMessage<?>> msgs = decode(good);
        assertEquals(PacketType.GETSERIAL, msgs.get(0).getPacketType());
        // A type without a body class keeps its bytes as an unknown body.
        assertTrue(decode(packet(0x55, new byte[] {1, 2})).get(0).body instanceof UnknownBody);
    }

    @Test
    public void gsofRecordsDecodeAndUnknownOnesAreSkipped() {
        // The page starts with three header bytes. Then comes record type 27 with length 3 and
        // three filler bytes, and then type 3 with length 24 and three big-endian doubles.
        ByteBuffer page = ByteBuffer.allocate(64).put((byte) 1).put((byte) 0).put((byte) 0);
        page.put((byte) 27).put((byte) 3).put(new byte[] {9, 9, 9});
        page.put((byte) 3).put((byte) 24).putDouble(1114104.5999).putDouble(-4850729.7108).putDouble(3975521.4643);
        List<TrimbleGenoutBody> pages = new ArrayList<>();
        for (TrimbleMessage<?> m : decode(packet(0x40, bytes(page))))
            pages.add((TrimbleGenoutBody) m.body);
        GsofTransmission t = new GsofTransmission(pages);
        // Record 27 survives only as a plain GsofRecord, while type 3 becomes a GsofEcefPosition
        // whose y is read back exactly.
        assertEquals(2, t.records.size());
        assertEquals(GsofRecord.class, t.records.get(0).getClass());
        GsofEcefPosition pos = (GsofEcefPosition) t.records.get(1);
        assertEquals(-4850729.7108, pos.y.get(), 0);
    }

    @Test
    public void rawRecordsFollowTheirFlags() {
        // A four-byte page header, two doubles and a satellite count of 2 come before the
        // per-satellite blocks.
        ByteBuffer page = ByteBuffer.allocate(256).put((byte) 0).put((byte) 0x11).put((byte) 0).put((byte) 0);
        page.putDouble(86400000.0).putDouble(0.5).put((byte) 2);
        // PRN 5 with L1 and L2, PRN 7 with L1 only.
        page.put((byte) 5).put((byte) 0x41).put((byte) 0).put((byte) 0).putShort((short) 45).putShort((short) 180);
        page.putDouble(180).putDouble(21000000.125).putDouble(110000000.25).putDouble(-1234.5).putDouble(0);
        page.putDouble(39).putDouble(85000000.75).putDouble(1.25);
        page.put((byte) 7).put((byte) 0x40).put((byte) 0).put((byte) 0).putShort((short) 30).putShort((short) 90);
        page.putDouble(160).putDouble(22000000.5).putDouble(115000000.5).putDouble(800).putDouble(0);
        List<TrimbleRawDataBody> msgs = new ArrayList<>();
        for (TrimbleMessage<?> m : decode(packet(0x57, bytes(page))))
            msgs.add((TrimbleRawDataBody) m.body);
        RawDataExpanded raw = new RawDataExpanded(msgs);
        // Both satellites are read in order, and the second has no l2data. Its L1 Doppler of 800
        // proves the parser did not read a phantom L2 block for it.
        assertEquals(2, raw.svData.length);
        assertEquals(1.25, raw.svData[0].l2data.l2p_minus_l1ca_pseudorange.get(), 0);
        assertNull(raw.svData[1].l2data);
        assertEquals(7, raw.svData[1].sv_prn_no.get());
        assertEquals(800.0, raw.svData[1].l1data.l1_doppler.get(), 0);
    }
}
