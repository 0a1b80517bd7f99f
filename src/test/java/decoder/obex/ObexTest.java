/*
 * Writes CONNECT and PUT packets through Obex into an in-memory stream and parses them back with
 * the packet classes' stream constructors, in the order they were written. A second test feeds
 * expect two ASCII answer lines and checks that it fails, naming the answer, when the second line
 * differs from what it expects.
 */
package decoder.obex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import org.junit.Test;

public class ObexTest {

    @Test
    public void packetsGoOverAStreamAndReadBack() throws Exception {
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        PutPacket put = new PutPacket("log.txt");
        put.addHeader(new HeaderByteArray(Header.HI_BODY, new byte[] {1, 2, 3}));
        put.setFinal();
        ConnectPacket connect = new ConnectPacket();
        connect.maxPacketLength = 1024;
        Obex out = new Obex(new ByteArrayInputStream(new byte[0]), wire);
        out.write(connect);
        out.write(put);
        // the same packet again, with a header more than when it was first written
        put.addHeader(new HeaderDword(Header.HI_LENGTH, 3));
        // Writing the same PutPacket again includes the LENGTH header added after the first write;
        // the read-back confirms it.
        out.write(put);

        ByteArrayInputStream in = new ByteArrayInputStream(wire.toByteArray());
        ConnectPacket c = new ConnectPacket(in, 1000);
        assertEquals(1024, c.maxPacketLength);
        // The CONNECT version is never set here; 0x10 is what the default constructor writes.
        assertEquals(0x10, c.version);
        PutPacket p = new PutPacket(in, 1000);
        assertEquals("log.txt", ((HeaderString) p.findHeader(Header.HI_NAME)).getValue());
        // The BODY header's value holds 2 bytes beyond its 3 payload bytes, hence the subtraction.
        assertEquals(3, p.findHeader(Header.HI_BODY).value.length - 2);
        assertTrue(p.toString().contains("log.txt"));
        PutPacket again = new PutPacket(in, 1000);
        assertEquals(3, ((HeaderDword) again.findHeader(Header.HI_LENGTH)).getValue());
        assertEquals(3, again.findHeader(Header.HI_BODY).value.length - 2);
    }

    @Test
    public void expectFailsOnAnotherAnswer() throws Exception {
        Obex obex = new Obex(new ByteArrayInputStream("OK\r\nERROR\r\n".getBytes(Obex.ASCII)),
                new ByteArrayOutputStream());
        // The first call consumes "OK\r\n"; the next sees "ERROR" and throws an IOException that
        // contains it.
        obex.expect("OK", 500);
        try {
            obex.expect("OK", 500);
            throw new AssertionError("no exception");
        } catch (java.io.IOException e) {
            assertTrue(e.getMessage().contains("ERROR"));
        }
    }
}
