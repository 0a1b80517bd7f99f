/*
 * Runs an exchange over a pair of streams that mixes line-based text commands with binary packets.
 * The text side writes ASCII, reads CR/LF-ended replies under a polling timeout and checks them
 * with expect. The packet side serialises each Packet, reads each reply as a packet with a fixed
 * timeout, and keeps going while the reply opcode is RESPONSE_CONTINUE. Every write flushes, so
 * the data is sent before the reply is awaited.
 */
package decoder.obex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.LinkedList;

public final class Obex {
    public static final Charset ASCII = Charset.forName("US-ASCII");

    public final InputStream is;
    public final OutputStream os;

    public Obex(InputStream is, OutputStream os) {
        this.is = is;
        this.os = os;
    }

    /**
     * Replaces CR and LF with dots so that a reply stays on one line in error messages.
     */
    public static String escape(String s) {
        return s.replace('\r', '.').replace('\n', '.');
    }

    public void write(String s) throws IOException {
        os.write(s.getBytes(ASCII));
        os.flush();
    }

    public void write(byte[] b) throws IOException {
        os.write(b);
        os.flush();
    }

    public void write(Packet p) throws IOException {
        os.write(p.serialize());
        os.flush();
    }

    /**
     * Waits for the full timeout and then discards whatever input is buffered; an interrupt only
     * cuts the wait short.
     */
    public void flushInput(long timeout) throws IOException {
        try {
            Thread.sleep(timeout);
        } catch (InterruptedException e) {
        }
        is.skip(is.available());
    }

    public String readln(long timeout) throws IOException {
        StringBuilder sb = new StringBuilder();
        // The deadline is checked only while no input is waiting, so a steady stream of bytes
        // keeps reading past it. On timeout or end of stream, the text gathered so far is
        // returned, which may be empty.
        long t1 = System.currentTimeMillis() + timeout;
        do {
            if (is.available() == 0) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
                if (System.currentTimeMillis() >= t1) {
                    break;
                } else {
                    continue;
                }
            }
            int i = is.read();
            if (i == -1) {
                break;
            } else if (i == '\n' && sb.length() > 0) {
                break;
            } else if (i != '\r' && i != '\n') {
                sb.append((char) i);
            }
        } while (true);
        return sb.toString();
    }

    public String sendAndReadln(String cmd, long timeout) throws IOException {
        write(cmd);
        return readln(timeout);
    }

    public void expect(String cmd, long timeout) throws IOException {
        String response;
        response = readln(timeout);
        if (!response.equals(cmd)) {
            throw new IOException("Got " + escape(response) + " instead of " + cmd);
        }
    }

    public void sendAndExpect(String cmd, String response, long timeout) throws IOException {
        write(cmd);
        expect(response, timeout);
    }

    protected void debug(String s, Object... args) {
        System.out.printf(s + "\r\n", args);
    }

    private void delete(String name) throws IOException {
        PutPacket del;
        del = new PutPacket(name);
        del.setFinal();
        write(del);
        debug("Sent: %s", del);
        del = new PutPacket(is, 2000);
        debug("Rcvd: %s", del);
    }

    private byte[] get(Header... headers) throws IOException {
        int total = 0;
        LinkedList<byte[]> bodies = new LinkedList<byte[]>();
        GetPacket get = new GetPacket();
        get.setFinal();
        for (Header h : headers) {
            get.addHeader(h);
        }
        GetPacket getresp;
        // The first request carries the caller's headers; each later one is a bare final Get, sent
        // for as long as the reply is RESPONSE_CONTINUE.
        do {
            write(get);
            debug("Sent: %s", get);
            getresp = new GetPacket(is, 2000);
            debug("Rcvd: %s", getresp);
            Header body = getresp.findHeader(Header.HI_BODY);
            if (body == null) {
                body = getresp.findHeader(Header.HI_END_OF_BODY);
            }
            if (body != null) {
                // skip the 2-byte length prefix of the body value
                total += body.value.length - 2;
                byte[] buf = new byte[body.value.length - 2];
                System.arraycopy(body.value, 2, buf, 0, buf.length);
                bodies.add(buf);
            }
            get = new GetPacket();
            get.setFinal();
        } while (getresp.opcode == Packet.RESPONSE_CONTINUE);

        // Payloads are joined in the order they arrived; for example, parts of 100 and 40 bytes
        // give a 140-byte result.
        byte[] result = new byte[total];
        int offset = 0;
        for (byte[] i : bodies) {
            System.arraycopy(i, 0, result, offset, i.length);
            offset += i.length;
        }
        return result;
    }

    private void put(String dstname, InputStream fis, int maxPacketLength, Header... headers) throws IOException {
        PutPacket put = new PutPacket(dstname);
        put.addHeader(new HeaderDword(Header.HI_LENGTH, fis.available()));
        for (Header h : headers) {
            put.addHeader(h);
        }

        // The body room per packet is the limit minus the first packet's header bytes, minus 3 for
        // the Body header's identifier and length, minus 10 more; limit 8192 with 50 header bytes
        // gives 8129. Later packets reuse this size.
        int chunk = maxPacketLength - 10 - put.length() - 3;

        boolean first = true;
        int n;
        PutPacket putresp;
        do {
            n = fis.available();
            // available() reaching 0 is taken as the end of the data, so a final packet with an
            // empty End-of-Body header is sent.
            if (n == 0) {
                put = new PutPacket();
                put.addHeader(new HeaderByteArray(Header.HI_END_OF_BODY,
                        new byte[0]));
                put.setFinal();
                write(put);
                debug("Sent: %s", put);
                putresp = new PutPacket(is, 4000);
                debug("Rcvd: %s", putresp);
            } else {
                if (n > chunk) {
                    n = chunk;
                }
                // The first chunk goes in the packet that already holds the name, Length and extra
                // headers.
                if (!first) {
                    put = new PutPacket();
                }
                first = false;
                byte[] buf = new byte[n];
                fis.read(buf);
                put.addHeader(new HeaderByteArray(Header.HI_BODY, buf));
                write(put);
                debug("Sent: %s", put);
                putresp = new PutPacket(is, 4000);
                debug("Rcvd: %s", putresp);
            }
        } while (putresp.opcode == Packet.RESPONSE_CONTINUE);
    }
}
