package decoder.gril;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import decoder.gril.messages.EpochTime;
import decoder.gril.messages.L2CSignalToNoiseRatios;
import decoder.gril.messages.L2PSignalToNoiseRatiosX4;
import decoder.gril.messages.ReceiverDate;

import java.util.List;

import org.junit.Test;

public class GrilDecoderTest {

    @Test
    public void streamDecodesToMessages() {
        List<GrilMessage> msgs = new Greis().raw("\r\n")
                .msg("RD", Greis.body().putShort((short) 2024).put((byte) 3).put((byte) 24).put((byte) 0))
                .msg("::", Greis.body().putInt(3600000))
                .msg("ZZ", Greis.body().put((byte) 7))
                .decode();
        assertEquals(3, msgs.size());
        ReceiverDate rd = (ReceiverDate) msgs.get(0);
        assertTrue(rd.valid());
        assertEquals(0x8e, rd.cs.get());
        assertTrue(rd.toString().contains("DATE=24.3.2024"));
        EpochTime et = (EpochTime) msgs.get(1);
        assertTrue(et.valid());
        assertEquals(3600000, et.tod.get());
        assertTrue(msgs.get(2) instanceof GrilUnknown);
    }

    @Test
    public void badHeaderBytesResync() {
        // '!' is a non-standard id char and 'c' a lowercase length digit: both drop the header.
        List<GrilMessage> msgs = new Greis().raw("R!RD00c")
                .msg("::", Greis.body().putInt(5)).decode();
        assertEquals(1, msgs.size());
        assertEquals(GrilMessageId.EPOCH_TIME, msgs.get(0).getMessageId());
    }

    @Test
    public void corruptBodyFailsChecksum() {
        byte[] bytes = new Greis().msg("::", Greis.body().putInt(5)).bytes();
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
}
