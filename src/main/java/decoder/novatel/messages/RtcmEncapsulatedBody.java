/*
 * Embeds an RTCM 3 message inside a NovAtel body. Subclasses supply an empty message of the right
 * payload type through instantiate. loaded then binds that message to this body's buffer and lets
 * it decode in place. For output, setRtcm stores a ready message, and onSetByteBuffer copies its
 * bytes into this body's buffer and rebinds the message there.
 */
package decoder.novatel.messages;

import decoder.novatel.NovatelBody;
import decoder.novatel.NovatelHeader;
import decoder.rtcm3.Rtcm3Message;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import javolution.io.Struct;

public abstract class RtcmEncapsulatedBody<T extends decoder.rtcm3.Rtcm3Body> extends NovatelBody {

    private Rtcm3Message<T> rtcm;
    private Struct.BitField rtcm_bits;

    public Rtcm3Message<T> getRtcm() {
        return rtcm;
    }

    /**
     * Only one message is allowed per body; a second call, or a call after loaded, throws.
     */
    public void setRtcm(Rtcm3Message<T> rtcm) {
        if (this.rtcm != null) {
            throw new IllegalStateException("Body already contains RTCM message");
        }
        this.rtcm = rtcm;
        rtcm_bits = new Struct.BitField(rtcm.getBitSize());
    }

    public void onSetByteBuffer() {
        ByteBuffer bb = this.getByteBuffer();
        ByteBuffer rbb = this.rtcm.getByteBuffer();

        // Copies only when the message lives in a different buffer. The slice starts at the
        // message's bit offset divided by 8 and is limited to its byte size. The positions of both
        // buffers are restored afterwards.
        if (rbb != null && rbb != bb) {
            int oldpos = bb.position();
            int oldrpos = rbb.position();
            ((Buffer) rbb).position(rtcm.getBufferBitOffset() / 8);
            ByteBuffer subb = rbb.slice();
            ((Buffer) subb).limit(rtcm.getByteSize());

            ((Buffer) bb).position(getByteBufferPosition());
            bb.put(subb);

            ((Buffer) bb).position(oldpos);
            ((Buffer) rbb).position(oldrpos);
        }

        // From here on, reads and writes through the message go to this body's bytes.
        rtcm.setByteBuffer(bb, getByteBufferPosition());
    }

    @Override
    public void loaded(NovatelHeader header) {
        super.loaded(header);
        // Decoding runs once per body. Calling loaded again, or after setRtcm, throws.
        if (this.rtcm != null) {
            throw new IllegalStateException("Body already contains RTCM message");
        }
        this.rtcm = this.instantiate();
        this.rtcm.setByteBuffer(getByteBuffer(), getByteBufferPosition());
        this.rtcm.loaded();
        this.rtcm_bits = new Struct.BitField(rtcm.getBitSize());
    }

    protected abstract Rtcm3Message<T> instantiate();

    @Override
    public String toString() {
        // Requires loaded or setRtcm to have run; otherwise rtcm is null.
        return this.rtcm.toString();
    }

}
