/*
 * Tests GrilDecoder on streams built with Greis: main printing the messages of a file,
 * resynchronising after bad header bytes, rejecting a corrupted body by checksum, telling the two
 * SNR message ids apart, and decoding a message that was encoded by its own class.
 */
package decoder.gril;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import decoder.gril.messages.L2CSignalToNoiseRatios;
import decoder.gril.messages.L2PSignalToNoiseRatiosX4;
import decoder.gril.messages.RelativeL1PPseudoranges;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;

public class GrilDecoderTest {

    @Test
    public void mainPrintsTheMessagesOfItsFile() throws Exception {
        // The RD body is 5 bytes (short, byte, byte, byte), so its header length is 6.
        byte[] stream = new Greis().raw("\r\n")
                .msg("RD", Greis.body().putShort((short) 2024).put((byte) 3).put((byte) 24).put((byte) 0))
                .msg("::", Greis.body().putInt(3600000))
                .msg("ZZ", Greis.body().put((byte) 7))
                .bytes();
        // The file name in main is relative to the working directory.
        Path file = Paths.get("C:\\example\\ZSTR\\TOPCON.bin");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            // The file is deleted in the finally block even when main throws.
            Files.write(file, stream);
            // Autoflush makes main's output reach the buffer; System.out is restored in finally.
            System.setOut(new PrintStream(printed, true));
            GrilDecoder.main(new String[0]);
        } finally {
            System.setOut(out);
            Files.deleteIfExists(file);
        }
        String[] lines = printed.toString().split("\n");
        assertEquals(3, lines.length);
        assertEquals("RECEIVER_DATE: RD LENGTH=6 DATE=24.3.2024 GPS CHECKSUM=0x8e", lines[0]);
        // The ZZ message takes 7 bytes ("ZZ002", one body byte, one checksum), so stream[length -
        // 8] is the last byte of the :: message, its checksum.
        assertEquals("EPOCH_TIME: :: LENGTH=5 tod=3600000 cs=0x" + Integer.toHexString(stream[stream.length - 8] & 0xff), lines[1]);
        // An unknown id is only matched up to its length field.
        assertTrue(lines[2].startsWith("GrilUnknown: ZZ LENGTH=2"));
    }

    @Test
    public void badHeaderBytesResync() {
        // '!' is a non-standard id char and 'c' a lowercase length digit: both drop the header.
        List<GrilMessage> msgs = new Greis().raw("R!RD00c")
                .msg("::", Greis.body().putInt(5)).decode();
        // None of the junk before it forms a message, so only the :: message is returned.
        assertEquals(1, msgs.size());
        assertEquals(GrilMessageId.EPOCH_TIME, msgs.get(0).getMessageId());
    }

    @Test
    public void corruptBodyFailsChecksum() {
        byte[] bytes = new Greis().msg("::", Greis.body().putInt(5)).bytes();
        // The header "::005" fills indexes 0 to 4, so index 6 is the second body byte; the length
        // stays intact and the message still completes.
        bytes[6] ^= 1;
        GrilDecoder decoder = new GrilDecoder();
        boolean done = false;
        for (byte b : bytes)
            done = decoder.eatByte(b);
        assertTrue(done);
        assertFalse(decoder.getMessage().valid());
    }

    @Test
    public void l2cAndL2pX4SnrHaveTheirOwnIds() {
        List<GrilMessage> msgs = new Greis()
                .msg("E3", Greis.body().put((byte) 45))
                .msg("2E", Greis.body().put((byte) 180))
                .decode();
        assertEquals(45, ((L2CSignalToNoiseRatios) msgs.get(0)).snrL2C[0].get());
        assertEquals(180, ((L2PSignalToNoiseRatiosX4) msgs.get(1)).snrL2Px4[0].get());
    }

    @Test
    public void anEncodedRelativeL1PMessageDecodesWithAValidChecksum() {
        // createByteBuffer is called before any field is set, and fin before the bytes are taken.
        RelativeL1PPseudoranges encoded = new RelativeL1PPseudoranges(2);
        encoded.createByteBuffer();
        encoded.rprL1P[1].set(0.25f);
        encoded.fin();
        GrilDecoder decoder = new GrilDecoder();
        boolean done = false;
        for (byte b : encoded.toByteArray())
            done = decoder.eatByte(b);
        assertTrue(done);
        RelativeL1PPseudoranges decoded = (RelativeL1PPseudoranges) decoder.getMessage();
        assertTrue(decoded.valid());
        // 0.25 is exactly representable as a float, so a zero tolerance works.
        assertEquals(0.25f, decoded.rprL1P[1].get(), 0);
    }
}
