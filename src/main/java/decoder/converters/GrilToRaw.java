/*
 * Converts one epoch of decoded GREIS receiver messages into a SimpleRawData holding
 * per-satellite, per-band pseudorange, carrier phase, Doppler, SNR and lock time. convert indexes
 * the messages by id and derives GPS time from the date and a time-of-day message. It then builds
 * a GrilToRaw from the satellite index list and the GLONASS numbers, and calls the matching append
 * overload for each observable it picks. Each append stores a Provider in a slot for band 1 or
 * band 2. Providers keep references to the message arrays and compute values only when getResult
 * walks the satellites. The providers are inner classes, so phase providers can reach the
 * instance's satellite ids and GLONASS channels through getFreq.
 */
package decoder.converters;

import decoder.gril.GrilMessage;
import decoder.gril.GrilMessageId;
import decoder.gril.messages.EpochTime;
import decoder.gril.messages.GlonassNumbers;
import decoder.gril.messages.L1CADoppler;
import decoder.gril.messages.L1CAPseudoranges;
import decoder.gril.messages.L1CASignalToNoiseRatios;
import decoder.gril.messages.L1CASignalToNoiseRatiosX4;
import decoder.gril.messages.L1PDoppler;
import decoder.gril.messages.L1PSignalToNoiseRatios;
import decoder.gril.messages.L1PSignalToNoiseRatiosX4;
import decoder.gril.messages.L2CDoppler;
import decoder.gril.messages.L2CSignalToNoiseRatios;
import decoder.gril.messages.L2CSignalToNoiseRatiosX4;
import decoder.gril.messages.L2PDoppler;
import decoder.gril.messages.L2PSignalToNoiseRatios;
import decoder.gril.messages.L2PSignalToNoiseRatiosX4;
import decoder.gril.messages.ReceiverDate;
import decoder.gril.messages.ReceiverTime;
import decoder.gril.messages.RelativeL1CAPhases;
import decoder.gril.messages.RelativeL1PPhases;
import decoder.gril.messages.RelativeL1PPseudoranges;
import decoder.gril.messages.RelativeL2CPhases;
import decoder.gril.messages.RelativeL2CPseudoranges;
import decoder.gril.messages.RelativeL2PPhases;
import decoder.gril.messages.RelativeL2PPseudoranges;
import decoder.gril.messages.SatelliteIndices;
import decoder.gril.messages.SolutionTime;
import decoder.gril.messages.TimeSinceLossOfLock;

import gnss.Datetime;
import gnss.GnssConstants;
import gnss.GnssUtils;
import gnss.RawSignal;
import gnss.SatSystem;
import gnss.data.impl.SimpleRawData;
import gnss.data.impl.SimpleRawSatData;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.EnumSet;

import javolution.io.Struct;

public class GrilToRaw {

    /**
     * Message ids that count as L1 pseudorange input; convert rejects an epoch that holds none of
     * them.
     */
    private static EnumSet<GrilMessageId> GRIL_L1_RAW = EnumSet.copyOf(Arrays.asList(
            GrilMessageId.L1CA_PSEUDORANGES,
            GrilMessageId.RELATIVE_L1P_PSEUDORANGES
    ));
    /**
     * Message ids that count as L2 pseudorange input. Any one of them makes convert output two
     * bands; otherwise only band 1 is filled and every L2 provider is ignored.
     */
    private static EnumSet<GrilMessageId> GRIL_L2_RAW = EnumSet.copyOf(Arrays.asList(
            GrilMessageId.RELATIVE_L2C_PSEUDORANGES,
            GrilMessageId.RELATIVE_L2P_PSEUDORANGES
    ));
    /**
     * The four phase providers below differ only in which relative phase array they pass and
     * whether band 1 or 2 selects the carrier frequency.
     */
    private class RelativeL2CPhaseProvider extends RelativePhaseProvider {
        RelativeL2CPhaseProvider(L1CAPseudoranges prl1ca, RelativeL2CPhases cpl2c) {
            super(prl1ca, cpl2c.rcpL2CRC, 2);
        }
    }
    private class RelativeL2PPhaseProvider extends RelativePhaseProvider {
        RelativeL2PPhaseProvider(L1CAPseudoranges prl1ca, RelativeL2PPhases cpl2p) {
            super(prl1ca, cpl2p.rcpL2PRC, 2);
        }
    }
    private class RelativeL1PPhaseProvider extends RelativePhaseProvider {
        RelativeL1PPhaseProvider(L1CAPseudoranges prl1ca, RelativeL1PPhases cpl1p) {
            super(prl1ca, cpl1p.rcpL1PRC, 1);
        }
    }
    private class RelativeL1CAPhaseProvider extends RelativePhaseProvider {
        RelativeL1CAPhaseProvider(L1CAPseudoranges prl1ca, RelativeL1CAPhases cpl1ca) {
            super(prl1ca, cpl1ca.rcpL1CARC, 1);
        }
    }
    /**
     * Turns a phase held relative to the L1 C/A pseudorange into cycles. It adds the relative
     * value to the pseudorange, which is in seconds as the pseudorange providers show, and
     * multiplies the sum by the carrier frequency in hertz. Example: a GPS band-1 satellite with
     * 0.07 s gives about 0.07 × 1.57542e9 ≈ 1.1028e8 cycles.
     */
    private class RelativePhaseProvider extends Provider {
        private final L1CAPseudoranges l1ca;
        /**
         * band is 1 or 2 and is passed to getFreq; it is not the 0-based slot index used by
         * getResult.
         */
        private final int band;
        private final Struct.Float32[] arr;
        private RelativePhaseProvider(L1CAPseudoranges l1ca, Struct.Float32[] arr, int band) {
            this.l1ca = l1ca;
            this.band = band;
            this.arr = arr;
        }
        /**
         * getFreq throws UnsupportedOperationException for systems other than GPS and GLONASS, so
         * once a phase provider is set, getResult fails on any such satellite in the epoch.
         */
        double get(int idx) {
            double freq = getFreq(band, idx);
            return (l1ca.prL1CA[idx].get() + arr[idx].get()) * freq;
        }
    }
    /**
     * Scales 32-bit entries; used only for Doppler, with factor 1e-4.
     */
    private class FactoredUnsigned32ArrayProvider extends Provider {
        private final Struct.Unsigned32[] arr;
        private final double factor;
        private FactoredUnsigned32ArrayProvider(Struct.Unsigned32[] arr, double factor) {
            this.arr = arr;
            this.factor = factor;
        }
        /**
         * Example: a stored 0xFFFFFFF6 casts to -10 and, with factor 1e-4, gives -0.001; read as
         * unsigned it would give about 429496.7.
         */
        double get(int idx) {
            // GREIS Doppler is i4: the 32 bits are taken back as signed.
            return (int) arr[idx].get() * factor;
        }
    }
    /**
     * Scales 16-bit unsigned entries, which stay within 0 to 65535; used for time since loss of
     * lock with factor 1, so values pass through unchanged.
     */
    private class FactoredUnsigned16ArrayProvider extends Provider {
        private final Struct.Unsigned16[] arr;
        private final double factor;
        private FactoredUnsigned16ArrayProvider(Struct.Unsigned16[] arr, double factor) {
            this.arr = arr;
            this.factor = factor;
        }
        double get(int idx) {
            return arr[idx].get() * factor;
        }
    }
    /**
     * Scales 8-bit unsigned entries (0 to 255); used for SNR with factor 1, or 0.25 for the x4
     * messages.
     */
    private class FactoredUnsigned8ArrayProvider extends Provider {
        private final Struct.Unsigned8[] arr;
        private final double factor;
        private FactoredUnsigned8ArrayProvider(Struct.Unsigned8[] arr, double factor) {
            this.arr = arr;
            this.factor = factor;
        }
        double get(int idx) {
            return arr[idx].get() * factor;
        }
    }
    /**
     * The three relative pseudorange providers give a signal type only for GPS and GLONASS;
     * satellites of other systems get null.
     */
    private class RelativeL2CPsrProvider extends RelativePsrProvider {
        private RelativeL2CPsrProvider(L1CAPseudoranges l1ca, RelativeL2CPseudoranges rl2c) {
            super(RawSignal.GPS_L2_C, RawSignal.GLO_L2_CA, null, null, null, null, l1ca, rl2c.rprL2C);
        }
    }
    private class RelativeL2PPsrProvider extends RelativePsrProvider {
        private RelativeL2PPsrProvider(L1CAPseudoranges l1ca, RelativeL2PPseudoranges rl2p) {
            super(RawSignal.GPS_L2_PY_DIRECT, RawSignal.GLO_L2_P, null, null, null, null, l1ca, rl2p.rprL2P);
        }
    }
    private class RelativeL1PPsrProvider extends RelativePsrProvider {
        private RelativeL1PPsrProvider(L1CAPseudoranges l1ca, RelativeL1PPseudoranges rl1p) {
            super(RawSignal.GPS_L1_PY, RawSignal.GLO_L1_P, null, null, null, null, l1ca, rl1p.rprL1P);
        }
    }
    /**
     * Rebuilds an absolute pseudorange from the L1 C/A pseudorange plus an offset held relative to
     * it, both in seconds.
     */
    private class RelativePsrProvider extends PsrProvider {
        final L1CAPseudoranges l1ca;
        final Struct.Float32[] arr;
        RelativePsrProvider(RawSignal gps, RawSignal glo, RawSignal gal, RawSignal qzs, RawSignal bds, RawSignal sbas, L1CAPseudoranges l1ca, Struct.Float32[] arr) {
            super(gps, glo, gal, qzs, bds, sbas);
            this.l1ca = l1ca;
            this.arr = arr;
        }
        /**
         * Example: 0.07 s plus a 2e-9 s offset gives 0.070000002 × 299792458 ≈ 20985472.66 m.
         */
        double get(int idx) {
            // seconds to metres (speed of light)
            return (l1ca.prL1CA[idx].get() + arr[idx].get()) * 2.99792458E08;
        }
    }
    /**
     * Band-1 pseudorange used when no L1P relative pseudorange is present; its entries are in
     * seconds and are returned in metres.
     */
    private class L1CAPsrProvider extends PsrProvider {
        final L1CAPseudoranges data;
        L1CAPsrProvider(L1CAPseudoranges data) {
            super(RawSignal.GPS_L1_CA, RawSignal.GLO_L1_CA);
            this.data = data;
        }
        double get(int idx) {
            return data.prL1CA[idx].get() * 2.99792458E08;
        }
    }
    /**
     * Pairs a value source with the signal type reported per satellite system. The signals array
     * is ordered GPS, GLONASS, Galileo, QZSS, BDS, SBAS, matching the switch in getSignalType.
     */
    private abstract class PsrProvider extends Provider {
        final RawSignal[] signals;
        PsrProvider(RawSignal gps, RawSignal glo, RawSignal gal, RawSignal qzss, RawSignal bds, RawSignal sbas) {
            this.signals = new RawSignal[] {gps, glo, gal, qzss, bds, sbas};
        }
        /**
         * Leaves Galileo, QZSS, BDS and SBAS null, so satellites of those systems get a null
         * signal type.
         */
        PsrProvider(RawSignal gps, RawSignal glo) {
            this(gps, glo, null, null, null, null);
        }
        RawSignal getSignalType(SatSystem ss) {
            RawSignal signal;
            switch (ss) {
                case GPS:
                    signal = signals[0];
                    break;
                case GLONASS:
                    signal = signals[1];
                    break;
                case GALILEO:
                    signal = signals[2];
                    break;
                case QZSS:
                    signal = signals[3];
                    break;
                case BDS:
                    signal = signals[4];
                    break;
                case SBAS:
                    signal = signals[5];
                    break;
                // Systems not listed above get no signal type.
                default:
                    signal = null;
                    break;
            }
            return signal;
        }
    }
    /**
     * Every provider is indexed by the position of a satellite in SatelliteIndices, so its backing
     * array needs at least that many entries, or getResult throws ArrayIndexOutOfBoundsException.
     */
    private abstract class Provider {
        abstract double get(int idx);
    }


    /**
     * Throws IllegalArgumentException when the date is missing, when all three time messages are
     * missing, when no L1 pseudorange message is present, or when the satellite index or GLONASS
     * number message is absent.
     */
    public static SimpleRawData convert(GrilMessage ... msgs)
            throws IllegalArgumentException {
        // Messages with no id are dropped; if two messages share an id, the later one in msgs
        // replaces the earlier.
        EnumMap<GrilMessageId, GrilMessage> map = new EnumMap<>(GrilMessageId.class);
        for (GrilMessage msg : msgs)
            if (msg.getMessageId() != null)
                map.put(msg.getMessageId(), msg);

        ReceiverDate date = (ReceiverDate) map.get(GrilMessageId.RECEIVER_DATE);
        if (date == null)
            throw new IllegalArgumentException("Missing RECEIVER_DATE");

        SolutionTime st = (SolutionTime) map.get(GrilMessageId.SOLUTION_TIME);
        EpochTime et = (EpochTime) map.get(GrilMessageId.EPOCH_TIME);
        ReceiverTime rt = (ReceiverTime) map.get(GrilMessageId.RECEIVER_TIME);

        // Time of day is taken from EpochTime first, then ReceiverTime, then SolutionTime.
        long tod;
        if (et != null)
            tod = et.tod.get();
        else if (rt != null)
            tod = rt.tod.get();
        else if (st != null)
            tod = st.time.get();
        else
            throw new IllegalArgumentException("Missing time");

        // The receiver date plus tod, added as milliseconds by addMillis, is turned into GPS time
        // by unix2gps_leap; for example, tod 3600000 adds one hour to the date.
        long gpstime = GnssUtils.unix2gps_leap(new Datetime(date.year.get(), date.month.get(), date.day.get())
                .addMillis(tod).getTime());

        // Only pseudorange messages decide which bands exist; phase, Doppler or SNR messages alone
        // never add band 2.
        boolean hasL1 = false, hasL2 = false;
        for (GrilMessage m : msgs) {
            if (GRIL_L1_RAW.contains(m.getMessageId())) hasL1 = true;
            if (GRIL_L2_RAW.contains(m.getMessageId())) hasL2 = true;
        }

        if (!hasL1)
            throw new IllegalArgumentException("Missing any of supported L1 observations");

        // With nbands 1, any L2 phase, Doppler or SNR provider appended below is stored but never
        // read by getResult.
        int nbands = hasL2  ? 2 : 1;

        SatelliteIndices indices = (SatelliteIndices) map.get(GrilMessageId.SATELLITE_INDICES);
        GlonassNumbers glonassNumbers = (GlonassNumbers) map.get(GrilMessageId.GLONASS_NUMBERS);
        if (indices == null || glonassNumbers == null)
            throw new IllegalArgumentException("Missing SATELLITE_INDICES or GLONASS_NUMBERS");

        GrilToRaw gtr = new GrilToRaw(gpstime, nbands, indices, glonassNumbers);

        L1CAPseudoranges prl1ca = (L1CAPseudoranges) map.get(GrilMessageId.L1CA_PSEUDORANGES);
        RelativeL1PPseudoranges rprl1p = (RelativeL1PPseudoranges) map.get(GrilMessageId.RELATIVE_L1P_PSEUDORANGES);
        // For each observable only one message is used per band, and the P-code message is
        // preferred over the C/A or C one. Each relative message needs the L1 C/A pseudoranges as
        // its base, so no relative provider is appended without them.
        if (prl1ca != null) {
            if (rprl1p != null) {
                gtr.append(prl1ca, rprl1p);
            } else {
                gtr.append(prl1ca);
            }
        }
        RelativeL2CPseudoranges rprl2c = (RelativeL2CPseudoranges) map.get(GrilMessageId.RELATIVE_L2C_PSEUDORANGES);
        RelativeL2PPseudoranges rprl2p = (RelativeL2PPseudoranges) map.get(GrilMessageId.RELATIVE_L2P_PSEUDORANGES);
        if (prl1ca != null) {
            if (rprl2p != null) {
                gtr.append(prl1ca, rprl2p);
            } else if (rprl2c != null) {
                gtr.append(prl1ca, rprl2c);
            }
        }

        RelativeL1CAPhases rcpl1c = (RelativeL1CAPhases) map.get(GrilMessageId.RELATIVE_L1CA_PHASES);
        RelativeL1PPhases rcpl1p = (RelativeL1PPhases) map.get(GrilMessageId.RELATIVE_L1P_PHASES);
        if (prl1ca != null) {
            if (rcpl1p != null) {
                gtr.append(prl1ca, rcpl1p);
            } else if (rcpl1c != null) {
                gtr.append(prl1ca, rcpl1c);
            }
        }

        RelativeL2CPhases rcpl2c = (RelativeL2CPhases) map.get(GrilMessageId.RELATIVE_L2C_PHASES);
        RelativeL2PPhases rcpl2p = (RelativeL2PPhases) map.get(GrilMessageId.RELATIVE_L2P_PHASES);
        if (prl1ca != null) {
            if (rcpl2p != null) {
                gtr.append(prl1ca, rcpl2p);
            } else if (rcpl2c != null) {
                gtr.append(prl1ca, rcpl2c);
            }
        }

        // Doppler messages hold absolute values, so unlike the blocks above they do not depend on
        // prl1ca.
        L1CADoppler dl1ca = (L1CADoppler) map.get(GrilMessageId.L1CA_DOPPLER);
        L1PDoppler dl1p = (L1PDoppler) map.get(GrilMessageId.L1P_DOPPLER);
        if (dl1p != null) {
            gtr.append(dl1p);
        } else if (dl1ca != null) {
            gtr.append(dl1ca);
        }
        L2CDoppler dl2c = (L2CDoppler) map.get(GrilMessageId.L2C_DOPPLER);
        L2PDoppler dl2p = (L2PDoppler) map.get(GrilMessageId.L2P_DOPPLER);
        if (dl2p != null) {
            gtr.append(dl2p);
        } else if (dl2c != null) {
            gtr.append(dl2c);
        }

        // For SNR the full-resolution messages are preferred over the x4 ones, with P before C/A
        // within each kind.
        L1CASignalToNoiseRatiosX4 snrl1cax4 = (L1CASignalToNoiseRatiosX4) map.get(GrilMessageId.L1CA_SNR_X4);
        L1CASignalToNoiseRatios snrl1ca = (L1CASignalToNoiseRatios) map.get(GrilMessageId.L1CA_SNR);
        L1PSignalToNoiseRatiosX4 snrl1px4 = (L1PSignalToNoiseRatiosX4) map.get(GrilMessageId.L1P_SNR_X4);
        L1PSignalToNoiseRatios snrl1p = (L1PSignalToNoiseRatios) map.get(GrilMessageId.L1P_SNR);
        if (snrl1p != null) {
            gtr.append(snrl1p);
        } else if (snrl1ca != null) {
            gtr.append(snrl1ca);
        } else if (snrl1px4 != null) {
            gtr.append(snrl1px4);
        } else if  (snrl1cax4 != null){
            gtr.append(snrl1cax4);
        }

        L2CSignalToNoiseRatiosX4 snrl2cx4 = (L2CSignalToNoiseRatiosX4) map.get(GrilMessageId.L2C_SNR_X4);
        L2CSignalToNoiseRatios snrl2c = (L2CSignalToNoiseRatios) map.get(GrilMessageId.L2C_SNR);
        L2PSignalToNoiseRatiosX4 snrl2px4 = (L2PSignalToNoiseRatiosX4) map.get(GrilMessageId.L2P_SNR_X4);
        L2PSignalToNoiseRatios snrl2p = (L2PSignalToNoiseRatios) map.get(GrilMessageId.L2P_SNR);
        if (snrl2p != null) {
            gtr.append(snrl2p);
        } else if (snrl2c != null) {
            gtr.append(snrl2c);
        } else if (snrl2px4 != null) {
            gtr.append(snrl2px4);
        } else if (snrl2cx4 != null) {
            gtr.append(snrl2cx4);
        }

        // One lock time array is shared by both bands in getResult.
        TimeSinceLossOfLock tll = (TimeSinceLossOfLock) map.get(GrilMessageId.TIME_SINCE_LOSS_OF_LOCK);
        if (tll != null)
            gtr.append(tll);

        return gtr.getResult();
    }


    /**
     * getResult calls add on this object for every satellite, so a second call adds every
     * satellite again.
     */
    private final SimpleRawData srd;
    /**
     * Satellite id per SatelliteIndices position, or -1 when the index falls in no known range.
     */
    private final int[] ids;
    /**
     * GLONASS frequency channel per position (usi minus 45); stays 0 for other systems.
     */
    private final int[] glofreqs;
    /**
     * 1 or 2, as chosen by convert from the L2 pseudorange messages.
     */
    private final int nbands;

    /**
     * Provider slots indexed by band minus 1; a null slot yields null values for that band.
     */
    private PsrProvider[] psrs;
    private Provider[] phases;
    private Provider[] snrs;
    private Provider[] dopps;
    /**
     * A single lock time provider, read for every band.
     */
    private Provider locktimes;



    /**
     * Precondition: numbers holds at least as many entries as there are GLONASS indices in
     * indices, or the loop runs past its array.
     */
    public GrilToRaw(long gpstime, int nbands, SatelliteIndices indices, GlonassNumbers numbers) {
        srd = new SimpleRawData(gpstime);

        ids = new int[indices.usi.length];
        glofreqs = new int[indices.usi.length];
        int gi = 0;
        // map universal satellite indices to per-system satellite ids
        for (int i=0; i<indices.usi.length; i++) {
            int usi = indices.usi[i].get();
            if (1 <= usi && usi <= 37) {
                // GPS keeps the index itself, since usi-1+1 equals usi, so usi 5 is GPS index 5.
                ids[i] = SatSystem.GPS.indexToId(usi-1+1);
            } else if (38 <= usi && usi <= 70) {
                // Example: usi 38 gives channel -7, usi 45 gives 0 and usi 52 gives 7.
                glofreqs[i] = usi - 45;
                // GlonassNumbers is read in order, one entry per GLONASS usi, so its entries must
                // appear in the same order as the GLONASS entries in SatelliteIndices. Each value
                // is the orbit slot (1 to 24).
                ids[i] = SatSystem.GLONASS.indexToId(numbers.number[gi].get());
                gi++;
            } else if (71 <= usi && usi <= 119) {
                // Galileo index 1 is usi 71, so usi 75 is index 5; the SBAS, QZSS and BDS branches
                // shift their ranges the same way.
                ids[i] = SatSystem.GALILEO.indexToId(usi - 71 + 1);
            } else if (120 <= usi && usi <= 142) {
                ids[i] = SatSystem.SBAS.indexToId(usi - 120 + 1);
            } else if (193 <= usi && usi <= 197) {
                ids[i] = SatSystem.QZSS.indexToId(usi - 193 + 1);
            } else if (211 <= usi && usi <= 240) {
                ids[i] = SatSystem.BDS.indexToId(usi - 211 + 1);
            } else {
                // Indexes between ranges, such as 143 to 192, are kept as -1, so the output still
                // has one record per position.
                ids[i] = -1;
            }
        }

        this.nbands = nbands;
        // Slot 0 is band 1 and slot 1 is band 2. Slot 1 is read only when nbands is 2.
        psrs = new PsrProvider[2];
        phases = new Provider[2];
        snrs = new Provider[2];
        dopps = new Provider[2];
    }

    /**
     * Each overload only stores a provider, and no message data is read until getResult. A later
     * append for the same slot replaces the earlier one.
     */
    public void append(L1CAPseudoranges psr) {
        psrs[0] = new L1CAPsrProvider(psr);
    }

    public void append(L1CAPseudoranges l1ca, RelativeL1PPseudoranges l1p) {
        psrs[0] = new RelativeL1PPsrProvider(l1ca, l1p);
    }

    public void append(L1CAPseudoranges l1ca, RelativeL2PPseudoranges l2p) {
        psrs[1] = new RelativeL2PPsrProvider(l1ca, l2p);
    }

    public void append(L1CAPseudoranges l1ca, RelativeL2CPseudoranges l2c) {
        psrs[1] = new RelativeL2CPsrProvider(l1ca, l2c);
    }

    public void append(L1CAPseudoranges psrl1ca, RelativeL1CAPhases cpl1ca) {
        phases[0] = new RelativeL1CAPhaseProvider(psrl1ca, cpl1ca);
    }

    public void append(L1CAPseudoranges psrl1ca, RelativeL1PPhases cpl1p) {
        phases[0] = new RelativeL1PPhaseProvider(psrl1ca, cpl1p);
    }

    public void append(L1CAPseudoranges psrl1ca, RelativeL2PPhases cpl2p) {
        phases[1] = new RelativeL2PPhaseProvider(psrl1ca, cpl2p);
    }

    public void append(L1CAPseudoranges psrl1ca, RelativeL2CPhases cpl2c) {
        phases[1] = new RelativeL2CPhaseProvider(psrl1ca, cpl2c);
    }

    /**
     * Doppler entries are scaled by 1e-4, so a stored 12345 becomes 1.2345.
     */
    public void append(L1CADoppler dopp) {
        dopps[0] = new FactoredUnsigned32ArrayProvider(dopp.dL1CA, 1.0E-4);
    }

    public void append(L1PDoppler dopp) {
        dopps[0] = new FactoredUnsigned32ArrayProvider(dopp.dL1P, 1.0E-4);
    }

    public void append(L2PDoppler dopp) {
        dopps[1] = new FactoredUnsigned32ArrayProvider(dopp.dL2P, 1.0E-4);
    }

    public void append(L2CDoppler dopp) {
        dopps[1] = new FactoredUnsigned32ArrayProvider(dopp.dL2C, 1.0E-4);
    }

    /**
     * x4 SNR messages hold four times the value, so 0.25 scales them back; for example, 130
     * becomes 32.5.
     */
    public void append(L1CASignalToNoiseRatiosX4 snr) {
        snrs[0] = new FactoredUnsigned8ArrayProvider(snr.snrL1CAx4, 0.25);
    }

    public void append(L1PSignalToNoiseRatiosX4 snr) {
        snrs[0] = new FactoredUnsigned8ArrayProvider(snr.snrL1Px4, 0.25);
    }

    public void append(L2PSignalToNoiseRatiosX4 snr) {
        snrs[1] = new FactoredUnsigned8ArrayProvider(snr.snrL2Px4, 0.25);
    }

    public void append(L2CSignalToNoiseRatiosX4 snr) {
        snrs[1] = new FactoredUnsigned8ArrayProvider(snr.snrL2Cx4, 0.25);
    }

    /**
     * Plain SNR messages pass through unscaled.
     */
    public void append(L1CASignalToNoiseRatios snr) {
        snrs[0] = new FactoredUnsigned8ArrayProvider(snr.snrL1CA, 1);
    }

    public void append(L1PSignalToNoiseRatios snr) {
        snrs[0] = new FactoredUnsigned8ArrayProvider(snr.snrL1P, 1);
    }

    public void append(L2PSignalToNoiseRatios snr) {
        snrs[1] = new FactoredUnsigned8ArrayProvider(snr.snrL2P, 1);
    }

    public void append(L2CSignalToNoiseRatios snr) {
        snrs[1] = new FactoredUnsigned8ArrayProvider(snr.snrL2C, 1);
    }

    public void append(TimeSinceLossOfLock tll) {
        locktimes = new FactoredUnsigned16ArrayProvider(tll.tt, 1);
    }

    /**
     * Builds one SimpleRawSatData per satellite position, in SatelliteIndices order, asking each
     * band's providers for that position; the ternaries turn missing providers into null values.
     */
    public SimpleRawData getResult() {
        for (int i=0; i<ids.length; i++) {
            SimpleRawSatData srsd = new SimpleRawSatData(ids[i], nbands);
            for (int j=0; j<nbands; j++) {
                // Band j uses slot j. The signal type comes from that band's pseudorange provider,
                // so without a pseudorange provider it is null even when phase or Doppler exist.
                srsd.setBand(j,
                        psrs[j] == null ? null : psrs[j].getSignalType(SatSystem.byId(ids[i])),
                        psrs[j] == null ? null : psrs[j].get(i),
                        phases[j] == null ? null : phases[j].get(i),
                        dopps[j] == null ? null : dopps[j].get(i),
                        snrs[j] == null ? null : snrs[j].get(i),
                        locktimes == null ? null : locktimes.get(i)
                );
            }
            srd.add(srsd);
        }
        return srd;
    }


    /**
     * Returns the carrier frequency in hertz for band 1 or 2, with fixed values for GPS and
     * per-channel values for GLONASS. Every other system, and any other band, throws
     * UnsupportedOperationException.
     */
    private double getFreq(int band, int idx) {
        SatSystem satSystem = SatSystem.byId(ids[idx]);
        switch (satSystem) {
            case GPS:
                switch (band) {
                    case 1:
                        return 1.57542E09;
                    case 2:
                        return 1.2276E09;
                    default:
                        throw new UnsupportedOperationException("GPS L"+band+" not supported");
                }
            case GLONASS:
                switch (band) {
                    case 1:
                        // The channel stored by the constructor selects the GLONASS frequency.
                        return GnssConstants.gloFreqL1(glofreqs[idx]);
                    case 2:
                        return GnssConstants.gloFreqL2(glofreqs[idx]);
                    default:
                        throw new UnsupportedOperationException("GLONASS L"+band+" not supported");
                }
            default:
                throw new UnsupportedOperationException(satSystem+" not supported");
        }
    }

}
