/*
 * Wraps an RTCM 2 frame inside a NovAtel body, for reading or writing. On read, loaded maps the
 * whole payload as unsigned bytes and feeds them one at a time to an Rtcm2Decoder. On write,
 * setRtcm sizes the byte array from the frame, and onSetByteBuffer then encodes the frame into the
 * body's buffer.
 */
package decoder.novatel.messages;

import decoder.novatel.NovatelBody;
import decoder.novatel.NovatelHeader;
import decoder.rtcm2.Rtcm2Decoder;
import decoder.rtcm2.Rtcm2Frame;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import javolution.io.Struct;

public abstract class Rtcm2EncapsulatedBody<T extends Rtcm2Frame> extends NovatelBody {
    private T rtcm;
    private Struct.Unsigned8[] rtcm_bytes;

    public Struct.Unsigned8[] getRtcmBytes() {
        return rtcm_bytes;
    }

    public T getRtcm() {
        return rtcm;
    }

    /**
     * Only one frame per body is allowed; a second call throws. onSetByteBuffer needs this to have
     * run first.
     */
    public void setRtcm(T rtcm) {
        if (this.rtcm != null) {
            throw new IllegalStateException("Body already contains RTCM message");
        }
        this.rtcm = rtcm;
        // one more byte for the 'P' that encodeFirst puts in front of the frame
        rtcm_bytes = array(new Struct.Unsigned8[rtcm.getByteSize() + 1]);
    }

    /**
     * A null prefix encodes with encodeFirst, and any other prefix uses encode(prefix). Bytes are
     * written starting at the body's buffer position.
     */
    public void onSetByteBuffer(Byte prefix) {
        ByteBuffer bb = getByteBuffer();
        ((Buffer) bb).position(getByteBufferPosition());
        byte[] b;
        if (prefix == null) {
            b = rtcm.encodeFirst();
        } else {
            b = rtcm.encode(prefix);
        }
        for(int i=0; i<b.length; i++) { bb.put(b[i]); }
        bb.position();
    }

    @Override
    public void loaded(NovatelHeader header) {
        // The whole payload length, as given by the header, is treated as frame bytes.
        rtcm_bytes = array(new Struct.Unsigned8[header.message_length.get()]);
        Rtcm2Decoder dcd = new Rtcm2Decoder();
        for(Struct.Unsigned8 aByte: rtcm_bytes) {
            // Each completed frame overwrites rtcm. If none completes, rtcm stays null and
            // toString falls back to the superclass.
            if (dcd.eatByte((byte)aByte.get())) {
                rtcm = (T)dcd.getFrame();
            }
        }
    }

    @Override
    public String toString() {
        return this.rtcm != null ? this.rtcm.toString() : super.toString();
    }

}
