/*
 * Holds a Cartesian position with its sigma, a Float32 velocity vector, a solution type and a
 * trailing checksum byte, read in declaration order. To build a message, set the values and then
 * call fin(), which writes id and length and then the checksum. A decoded message is accepted by
 * valid() only when the stored cs equals checksum(1).
 */
package decoder.gril.messages;

import decoder.gril.GrilMessage;
import decoder.gril.GrilMessageId;

import javolution.io.Struct;

public class CartesianPosVel extends GrilMessage {
    public final Struct.Float64 x = new Struct.Float64();
    public final Struct.Float64 y = new Struct.Float64();
    public final Struct.Float64 z = new Struct.Float64();
    public final Struct.Float32 pSigma = new Struct.Float32();
    public final Struct.Float32 vx = new Struct.Float32();
    public final Struct.Float32 vy = new Struct.Float32();
    public final Struct.Float32 vz = new Struct.Float32();
    public final Struct.Unsigned8 solType = new Struct.Unsigned8();
    public final Struct.Unsigned8 cs = new Struct.Unsigned8();

    @Override
    public boolean valid() {
        // This is the same test as cs.get() == checksum(1) in the sibling messages, with the
        // operands swapped.
        return checksum(1) == cs.get();
    }

    @Override
    public void fin() {
        setMessageId(GrilMessageId.CARTESIAN_POSITION_AND_VELOCITY);
        setLengthOfBody();
        // The (short) cast is needed because the Unsigned8 setter takes a short, not the int that
        // checksum returns.
        cs.set((short) checksum(1));
    }

    @Override
    public String toString() {
        return super.toString()
                + " x=" + x.get()
                + " y=" + y.get()
                + " z=" + z.get()
                + " pSigma=" + pSigma.get()
                + " vx=" + vx.get()
                + " vy=" + vy.get()
                + " vz=" + vz.get()
                + " solType=" + solType.get()
                + " cs=" + cs.get();
    }
}
