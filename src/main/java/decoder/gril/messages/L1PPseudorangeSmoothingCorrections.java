/*
 * Holds a variable-length list of smoothing corrections, each a Float32 value and an Unsigned16
 * interval, followed by a checksum byte. loaded() sizes the list from the body length. fin()
 * stamps length and id before the checksum, and valid() compares cs with checksum(1).
 */
package decoder.gril.messages;

import decoder.MsgStruct;
import decoder.gril.GrilMessage;
import decoder.gril.GrilMessageId;

import java.nio.ByteOrder;
import java.util.Arrays;

import javolution.io.Struct;

public class L1PPseudorangeSmoothingCorrections extends GrilMessage {

    public Smooth[] smooth;
    public Struct.Unsigned8 cs;

    /**
     * One correction entry. It reads its two fields little-endian, whatever order the enclosing
     * message uses.
     */
    public static class Smooth extends MsgStruct {

        public final Struct.Float32 value = new Struct.Float32();
        public final Struct.Unsigned16 interval = new Struct.Unsigned16();

        @Override
        public ByteOrder byteOrder() {
            return ByteOrder.LITTLE_ENDIAN;
        }

        @Override
        public String toString() {
            return "(value=" + value.get() + " interval=" + interval.get() + ")";
        }
    }

    @Override
    public void loaded() {
        // The divisor 6 matches one Float32 plus one Unsigned16. A 13-byte body gives (13 - 1) / 6
        // = 2 entries, and the last byte is cs.
        smooth = array(new Smooth[(getLengthOfBody() - 1) / 6]);
        cs = new Struct.Unsigned8();
    }

    @Override
    public boolean valid() {
        return cs.get() == checksum(1);
    }

    @Override
    public void fin() {
        setLengthOfBody();
        setMessageId(GrilMessageId.L1P_PSEUDORANGE_SMOOTHING_CORRECTIONS);
        // The checksum is set last, after the length and id.
        cs.set((short) checksum(1));
    }

    @Override
    public String toString() {
        return super.toString() + "smooth=" + Arrays.toString(smooth) + " cs=0x" + Integer.toHexString(cs.get());
    }
}
