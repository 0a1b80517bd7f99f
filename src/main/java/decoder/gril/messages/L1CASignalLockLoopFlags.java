/*
 * Holds one Unsigned16 tracking-flag word per entry plus a checksum byte, along with bit masks for
 * testing those words. loaded() sizes the array from the body length. fin() stamps id and length
 * and then recomputes cs, and valid() checks cs against checksum(1).
 */
package decoder.gril.messages;

import decoder.gril.GrilMessage;
import decoder.gril.GrilMessageId;

import java.util.Arrays;

import javolution.io.Struct;

public class L1CASignalLockLoopFlags extends GrilMessage {

    /**
     * Single-bit masks to AND with a flag word. For example, 0x0023 has loss of lock, phase lock
     * and sufficient signal strength set, since 0x20 + 0x02 + 0x01 = 0x23.
     */
    public static final int FLAG_LOSS_OF_LOCK = 0x0020;
    public static final int FLAG_PHASE_LOCK = 0x0001;
    public static final int FLAG_SIGNAL_STRENGTH_SUFFICIENT = 0x0002;
    public static final int FLAG_USING_GUIDING_DATA = 0x0004;
    public static final int FLAG_ALL_DATA_GOOD = 0x0040;
    public static final int FLAG_DLL_IN_STEADY_STATE = 0x0010;
    public static final int FLAG_DATA_USED_IN_COMMON_LOOP = 0x0008;
    /**
     * This is the only mask in the upper byte of the 16-bit word.
     */
    public static final int FLAG_PREAMBLE_DETECTED = 0x100;

    public Struct.Unsigned16[] flags;
    public Struct.Unsigned8 cs;
    

    @Override
    public void loaded() {
        // A 2-byte stride over the body minus the checksum. A 9-byte body gives 4 flag words.
        flags = array(new Struct.Unsigned16[(getLengthOfBody() - 1) / 2]);
        cs = new Struct.Unsigned8();
    }

    @Override
    public boolean valid() {
        return cs.get() == checksum(1);
    }

    @Override
    public void fin() {
        setMessageId(GrilMessageId.L1CA_SIGNAL_LOCK_LOOP_FLAGS);
        setLengthOfBody();
        cs.set((short) checksum(1));
    }

    @Override
    public String toString() {
        return super.toString() + " flags=" + Arrays.toString(flags) + " cs=0x" + Integer.toHexString(cs.get());
    }
}
