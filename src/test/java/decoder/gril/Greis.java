/*
 * Builds GREIS byte streams for decoder tests in one shared output buffer, so chained calls land
 * in call order. msg frames a body with its header and checksum, and raw appends text with no
 * framing. decode replays the finished stream into a new GrilDecoder one byte at a time and
 * collects each message it completes.
 */
package decoder.gril;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Builds GREIS streams for tests: id, hex length, body and the GREIS checksum. */
public class Greis {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    /** Appends a message whose body is the given bytes followed by the checksum. */
    public Greis msg(String id, ByteBuffer body) {
        // Only the bytes written so far, up to the body's position, are copied; flip makes put
        // read from index 0, so a body after putInt(5) yields 4 bytes.
        byte[] b = ByteBuffer.allocate(body.position()).put(body.flip()).array();
        // The length includes the trailing checksum byte, so a 4-byte body under id "::" gives the
        // header "::005".
        byte[] head = String.format("%s%03X", id, b.length + 1).getBytes(StandardCharsets.US_ASCII);
        int cs = 0;
        for (byte[] part : new byte[][] {head, b})
            for (byte x : part)
                cs = (((cs << 2) | (cs >> 6)) & 0xff) ^ (x & 0xff);
        out.writeBytes(head);
        out.writeBytes(b);
        // One more rotation after the last byte produces the checksum byte that is written.
        out.write(((cs << 2) | (cs >> 6)) & 0xff);
        return this;
    }

    public Greis raw(String s) {
        out.writeBytes(s.getBytes(StandardCharsets.US_ASCII));
        return this;
    }

    public static ByteBuffer body() {
        return ByteBuffer.allocate(512).order(ByteOrder.LITTLE_ENDIAN);
    }

    public byte[] bytes() {
        return out.toByteArray();
    }

    public List<GrilMessage> decode() {
        GrilDecoder decoder = new GrilDecoder();
        List<GrilMessage> msgs = new ArrayList<>();
        for (byte b : bytes())
            if (decoder.eatByte(b))
                msgs.add(decoder.getMessage());
        return msgs;
    }
}
