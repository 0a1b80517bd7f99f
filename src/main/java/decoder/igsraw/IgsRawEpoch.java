/*
 * Maps one epoch of the IGS raw binary format onto a javolution struct: a header (magic, GPS time
 * in ms, observation count, padding) followed by nobs observation records, and exposes it as
 * IRawData. The observation array is sized from nobs, so constructors that read existing bytes
 * bind the buffer first, read nobs, and only then declare the array. Records of one satellite are
 * expected to be adjacent: numSatellites and satellite group them by runs of equal PRN, and
 * IgsRawEpochSatData views one run in place. Building from another IRawData writes one record per
 * present band 1, 2 or 5.
 */
package decoder.igsraw;

import decoder.MsgStruct;

import gnss.RawSignal;
import gnss.SatSystem;
import gnss.data.IRawData;
import gnss.data.IRawSatData;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;

import javolution.io.Struct;

/**
 * Class for processing IGS Raw format data
 * <p>
 * Binary layout of an epoch is:
 * <br><code>| header | obs 1 |obs 2| obs 3| ...</code>
 */
public class IgsRawEpoch extends MsgStruct implements IRawData {

    /**
     * Length (bytes) of epoch header item (part of binary data)
     */
    public static final int EPOCH_HEADER_SIZE = 16;
    /**
     * Magic ID value used to mark following block holding epoch data
     */
    public static final int EPOCH_MAGIC = 0xFFFF;
    /**
     * Length (bytes) of epoch observation item (part of binary data)
     */
    public static final int EPOCH_OBS_SIZE = 32;

    /**
     * Epoch header: magic value (2 bytes)
     */
    public final Struct.Unsigned16 magic = new Unsigned16();
    /**
     * Epoch header: GPS time [ms] (8 bytes)
     */
    public final Struct.Signed64 gpstime = new Signed64();
    /**
     * Epoch header: number of obs[.] (1 bytes)
     */
    public final Struct.Unsigned8 nobs = new Unsigned8();
    /**
     * Epoch header: alignment 16 bytes (5 bytes)
     */
    public final Struct.Unsigned8[] reserved = array(new Unsigned8[5]);
    /**
     * Declared after the header fields, so its records follow the header in the struct layout.
     */
    public final Observation[] observations;

    /**
     * Header-only view for checkMagic; with no records size() equals the header length.
     */
    private IgsRawEpoch() {
        observations = new Observation[0];
    }

    /**
     * Only reserves room for nobs records; header values are left for the caller to set.
     */
    public IgsRawEpoch(int nobs) {
        observations = array(new Observation[nobs]);
    }

    /**
     * Two passes in the same order: the first counts present bands 1, 2 and 5 to size the array,
     * the second fills records so iobs ends at that count. E.g. satellites with bands 1,2 and 1,5
     * give 4 records; other bands are dropped.
     */
    public IgsRawEpoch(IRawData data) {
        {
            int nobs = 0;
            for (int i = 0; i < data.numSatellites(); i++) {
                IRawSatData satData = data.satellite(i);
                if (satData.signal(1) != null)
                    nobs++;
                if (satData.signal(2) != null)
                    nobs++;
                if (satData.signal(5) != null)
                    nobs++;
            }
            observations = array(new Observation[nobs]);
            // Allocated after the array exists so size() covers every record.
            setByteBuffer(ByteBuffer.allocate(size()), 0);
        }
        this.magic.set(EPOCH_MAGIC);
        this.nobs.set((short) observations.length);
        this.gpstime.set(data.gpsTime());

        int iobs = 0;
        for (int i = 0; i < data.numSatellites(); i++) {
            IRawSatData satData = data.satellite(i);
            if (satData.signal(1) != null)
                observations[iobs++].loadFrom(satData, 1);
            if (satData.signal(2) != null)
                observations[iobs++].loadFrom(satData, 2);
            if (satData.signal(5) != null)
                observations[iobs++].loadFrom(satData, 5);
        }

    }

    public IgsRawEpoch(ByteBuffer buffer, int position) {
        // The header must already be at position, since nobs is read here to size the array.
        setByteBuffer(buffer, position);
        observations = array(new Observation[nobs.get()]);
    }


    /**
     * Load IgsRawEpoch object from given channel
     *
     * @param channel
     * @throws IOException
     */
    public IgsRawEpoch(ReadableByteChannel channel) throws IOException {
        // While observations is unassigned, size() is just the header length.
        ByteBuffer bbmin = ByteBuffer.allocate(size());
        int n = channel.read(bbmin);
        // A short read is an error rather than being retried.
        if (bbmin.hasRemaining()) {
            throw new IOException(n + " bytes read, expected " + bbmin.limit());
        }
        setByteBuffer(bbmin, 0);
        int nobs = this.nobs.get();
        this.observations = array(new Observation[nobs]);

        // size() now includes the records, e.g. 3 observations give 16 + 3 * 32 = 112 bytes; the
        // header bytes already read are copied in and the read fills the rest.
        ByteBuffer bbtotal = ByteBuffer.allocate(size());
        ((Buffer) bbmin).position(0);
        bbtotal.put(bbmin);
        n = channel.read(bbtotal);
        if (bbtotal.hasRemaining()) {
            throw new IOException(n + " bytes read, expected " + (bbtotal.limit() - bbmin.limit()));
        }
        ((Buffer) bbtotal).position(0);
        // Re-binding makes the records read from the full buffer.
        setByteBuffer(bbtotal, 0);
    }

    /**
     * Return number of different satellites in this epoch
     * @return
     */
    @Override
    public int numSatellites() {
        int ns = 0;
        // -1 never equals an unsigned PRN, so the first record always starts a run; e.g. PRNs
        // 3,3,7 count 2.
        int pprn = -1;
        for (int i = 0; i < this.nobs.get(); i++) {
            if (observations[i].prn.get() != pprn) {
                pprn = observations[i].prn.get();
                ns++;
            }
        }
        return ns;
    }

    /**
     * Return GPS time
     * @return
     */
    @Override
    public long gpsTime() {
        return this.gpstime.get();
    }

    /**
     * Return IRawSatData object #i
     * @param idx
     * @return
     */
    @Override
    public IRawSatData satellite(int idx) {
        // Walks the same PRN runs as numSatellites and returns a view at the first record of run
        // idx, e.g. PRNs 3,3,7 with idx 1 give offset 2. Needs at least one observation; an idx
        // past the last run yields null.
        int ns = 0;
        int pprn = this.observations[0].prn.get();
        for (int i = 0; i < this.nobs.get(); i++) {
            if (observations[i].prn.get() != pprn) {
                pprn = observations[i].prn.get();
                ns++;
            }
            if (ns == idx)
                return new IgsRawEpochSatData(i);
        }
        return null;
    }

    /**
     * Helper function to check whether magic ID at given offset is correct
     *
     * @param buffer   Buffer to parse into an IgsRawEpoch object header
     * @param position Offset to read at
     * @return true if magic ID is correct, false otherwise
     */
    public static boolean checkMagic(ByteBuffer buffer, int position) {
        // Only the header fields are read, so just the magic at position matters.
        IgsRawEpoch epoch = new IgsRawEpoch();
        epoch.setByteBuffer(buffer, position);
        return (epoch.magic.get() == EPOCH_MAGIC);
    }

    /**
     * Short string representation.
     *
     * @return The class name to print out
     */
    @Override
    public String toString() {
        // An exception while reading fields is reported inside the braces instead of propagating.
        try {
            return "IgsRawEpoch{" + "gpstime=" + gpstime.get() +
                        ",nobs=" + nobs.get() +
                        '}';
        } catch (Exception ex) {
            return "IgsRawEpoch{" + ex.getMessage() + "}";
        }
    }

    /**
     * One observation record; sigtype holds the RawSignal ordinal of the band's signal.
     */
    public static class Observation extends MsgStruct {
        public final Struct.Unsigned8 prn = new Unsigned8();
        public final Struct.Unsigned8 sigtype = new Unsigned8();
        public final Struct.Float64 pseudorange = new Float64();   // m
        public final Struct.Float64 phase = new Float64();         // cycles (of band frequency)
        public final Struct.Float32 doppler = new Float32();       // Hz
        public final Struct.Float32 cno = new Float32();       // dB-Hz
        public final Struct.Float32 locktime = new Float32();  // s
        public final Struct.Unsigned8[] reserved = array(new Unsigned8[2]);

        /**
         * The band's signal must be non-null, as its ordinal is taken unchecked. Missing values
         * are stored as 0, which the IgsRawEpochSatData getters read back as null.
         */
        public void loadFrom(IRawSatData satData, int band) {
            this.prn.set((short) satData.id());
            this.sigtype.set((short) satData.signal(band).ordinal());
            this.pseudorange.set(safeGet(satData.pseudorange(band)));
            this.phase.set(safeGet(satData.phase(band)));
            this.doppler.set((float) safeGet(satData.doppler(band)));
            this.cno.set((float) safeGet(satData.cno(band)));
            this.locktime.set((float) safeGet(satData.locktime(band)));
        }

        private double safeGet( Double val ) {
            return (val == null) ? 0.0 : val;
        }

        public boolean valid() {
            // Written as !(x < 0) so NaN values pass; pseudorange and doppler are not
            // range-checked.
            return SatSystem.isValidId(prn.get())
                       && !(phase.get() < 0.0)
                       && !(cno.get() < 0.0f)
                       && !(locktime.get() < 0.0f)
                       && (RawSignal.forIdx(sigtype.get()) != null);
        }
    }

    /**
     * An IRawSatData implementation that refers to the containing epoch data
     * (must be set before this struct is created!)
     */
    class IgsRawEpochSatData implements IRawSatData {

        /**
         * Index of the satellite's first record in observations.
         */
        private int offset;
        /**
         * Count of adjacent records sharing that PRN.
         */
        private int nobs;

        public IgsRawEpochSatData(int offset) {
            this.offset = offset;
            this.nobs = 1;
            // Counts forward while the PRN matches, bounded by the epoch's nobs; e.g. PRNs 3,3,7
            // from offset 0 give 2.
            for( int i=offset+1; i < IgsRawEpoch.this.nobs.get()
                                     && observations[i].prn.get() == observations[offset].prn.get(); i++) {
                this.nobs++;
            }
        }

        @Override
        public int id() {
            return observations[offset].prn.get();
        }

        @Override
        public int bands() {
            return nobs;
        }

        private Observation band2obs(int band) {
            // The first record in the run whose signal belongs to band wins; unknown sigtypes are
            // skipped.
            for (int i = 0; i < nobs; i++) {
                RawSignal signal = RawSignal.forIdx(observations[offset+i].sigtype.get());
                if ((signal != null) && (signal.bandIdx == band)) {
                    return observations[offset + i];
                }
            }
            return null;
        }

        // Signal data getters: treat zero value as missing
        @Override
        public Double pseudorange(int bandIdx) {
            Observation obs = band2obs(bandIdx);
            if (obs != null) {
                double val = obs.pseudorange.get();
                if (val != 0.0)
                    return val;
            }
            return null;
        }

        @Override
        public Double phase(int bandIdx) {
            Observation obs = band2obs(bandIdx);
            if (obs != null) {
                double val = obs.phase.get();
                if (val != 0.0)
                    return val;
            }
            return null;
        }

        @Override
        public Double doppler(int bandIdx) {
            Observation obs = band2obs(bandIdx);
            if (obs != null) {
                double val = obs.doppler.get();
                if (val != 0.0)
                    return val;
            }
            return null;
        }

        @Override
        public Double cno(int bandIdx) {
            Observation obs = band2obs(bandIdx);
            if (obs != null) {
                double val = obs.cno.get();
                if (val != 0.0)
                    return val;
            }
            return null;
        }

        @Override
        public Double locktime(int bandIdx) {
            Observation obs = band2obs(bandIdx);
            if (obs != null) {
                double val = obs.locktime.get();
                if (val != 0.0)
                    return val;
            }
            return null;
        }

        @Override
        public RawSignal signal(int bandIdx) {
            Observation obs = band2obs(bandIdx);
            // Null both when no record covers the band and when it holds an unknown sigtype.
            return (obs==null) ? null : RawSignal.forIdx(obs.sigtype.get());
        }

    }
}
