package decoder.igsraw;

import decoder.MsgStruct;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;

import javolution.io.Struct;

/**
 * A class for processing IGS Raw format header
 *
 */
public class IgsRawHeader extends MsgStruct {

    /**
     * Compared against the first unsigned 32-bit field of the stream.
     */
    public static final long IGS_RAW_MAGIC = 0xFF495200L;
    public static final int  IGS_RAW_VERSION = 1;

    public static class MinimalHeader extends MsgStruct {
        public final Struct.Unsigned32 magic = new Unsigned32();
        public final Struct.Unsigned32 version = new Unsigned32();
        public final Struct.Unsigned32 header_length = new Unsigned32();
    }

    public static class Param extends MsgStruct {
        public final Struct.Unsigned32 param_code = new Unsigned32();
        public final Struct.Signed64  first_epoch = new Signed64();
        public final Struct.Signed64  last_epoch = new Signed64();
        public final Struct.Unsigned32 num_epoch = new Unsigned32();
    }

    /**
     * Comes first so magic, version and length can be checked before the full header length is
     * known.
     */
    public final MinimalHeader m = inner(new MinimalHeader());
    public final Struct.Unsigned32 station_id = new Unsigned32();
    public final Struct.Float64 station_x = new Float64();
    public final Struct.Float64 station_y = new Float64();
    public final Struct.Float64 station_z = new Float64();
    public final Struct.Signed64 gpstime_hour = new Signed64();
    public final Struct.Unsigned32 n_params = new Unsigned32();
    public final Param[] params;

    public IgsRawHeader(int nparams) {
        params = array(new Param[nparams]);
        n_params.set(nparams);
    }

    /**
     * Create IgsRawHeader from given byte buffer at given position
     * @param buffer
     * @param position
     */
    public IgsRawHeader(ByteBuffer buffer, int position) {
        setByteBuffer(buffer, position);
        // Param count comes from the buffer, so the header must already be present there.
        params = array(new Param[(int) n_params.get()]);
    }

    /**
     * Load IgsRaw header object from given channel
     * @param channel
     * @throws IOException
     */
    public IgsRawHeader(ReadableByteChannel channel) throws IOException {
        // Only the minimal header is read first. A single read call is made, and a short read
        // throws.
        ByteBuffer bbmin = ByteBuffer.allocate(m.size());
        int n = channel.read(bbmin);
        if (bbmin.hasRemaining())
            throw new IOException(n+" bytes read, expected "+bbmin.limit());
        setByteBuffer(bbmin, 0);
        if (m.magic.get() != IgsRawHeader.IGS_RAW_MAGIC)
           throw new IOException("Bad magic "+m.magic.get());
        // Older or equal versions are accepted; only newer ones are rejected.
        if (m.version.get() > IgsRawHeader.IGS_RAW_VERSION)
            throw new IOException("Bad version "+m.version.get());
        // Init misc from min header, and read rest of misc header
        long hlen = m.header_length.get();
        // With params still empty, size() is the fixed part only. hlen must cover it and fit an
        // int allocation.
        int fixedLen = size();
        if (hlen < fixedLen || hlen > Integer.MAX_VALUE)
            throw new IOException("Bad header length "+hlen);
        ByteBuffer bbtotal = ByteBuffer.allocate((int)hlen);
        ((Buffer) bbmin).position(0);
        bbtotal.put(bbmin);
        n = channel.read(bbtotal);
        if (bbtotal.hasRemaining())
            throw new IOException(n+" bytes read, expected "+(bbtotal.limit()-bbmin.limit()));
        ((Buffer) bbtotal).position(0);
        setByteBuffer(bbtotal, 0);
        long nparams = this.n_params.get();
        // Bounds the declared param count by how many whole Params fit in the bytes after the
        // fixed part.
        if (nparams > (hlen - fixedLen) / new Param().size())
            throw new IOException("Bad number of params "+nparams);
        this.params = array(new Param[(int) nparams]);
    }

    /**
     * Perform a minimal header check to see if 'buffer' holds a valid
     * IGS Raw header
     *
     * NOTE: do not call this method on an 'incomplete' header, i.e., one
     *       loaded from a byte channel stream
     *
     * @return
     */
    public boolean valid() {
        // Checks the bytes at this struct's own buffer position, independent of the params array.
        MinimalHeader m = new MinimalHeader();
        m.setByteBuffer(this.getByteBuffer(), this.getByteBufferPosition());
        if (m.magic.get() != IgsRawHeader.IGS_RAW_MAGIC)
            return false;
        if (m.version.get() > IgsRawHeader.IGS_RAW_VERSION)
            return false;
        return true;
    }

}
