/*
 * Decodes a RANGE message: a signed observation count followed by that many observation records,
 * laid out in declaration order. loaded checks the count against the header's message length
 * before it maps the record array. toString prints the count and then each record, separated by
 * commas. Two static helpers translate the receiver's satellite-system codes: one turns a system
 * code and PRN into a satellite id through SatSystem, and the other turns a system code and signal
 * code into a RawSignal. RangecmpBody also calls the second helper.
 */
package decoder.novatel.messages;

import decoder.novatel.IsMessage;
import decoder.novatel.MessageID;
import decoder.novatel.NovatelBody;
import decoder.novatel.NovatelHeader;

import gnss.RawSignal;
import gnss.SatSystem;

import javolution.io.Struct;

@IsMessage(MessageID.RANGE)
public class RangeBody extends NovatelBody {

    /**
     * System codes taken as the ssidx or ss argument of the two static helpers below.
     */
    public static final int SS_GPS = 0;
    public static final int SS_GLONASS = 1;
    public static final int SS_SBAS = 2;
    public static final int SS_GALILEO = 3;
    public static final int SS_BEIDOU = 4;
    public static final int SS_QZSS = 5;
    public static final int SS_RESERVED = 6;
    public static final int SS_OTHER = 7;

    /**
     * PRN ranges per system. The MIN values are subtracted in novatelPrnToId to form 1-based
     * indices. SBAS has two separate ranges.
     */
    public static final int PRN_GPS_MIN = 1;
    public static final int PRN_GPS_MAX = 32;
    public static final int PRN_GLONASS_MIN = 38;
    public static final int PRN_GLONASS_MAX = 61;
    public static final int PRN_SBAS_MIN1 = 120;
    public static final int PRN_SBAS_MAX1 = 138;
    public static final int PRN_SBAS_MIN2 = 183;
    public static final int PRN_SBAS_MAX2 = 187;
    public static final int PRN_GALILEO_MIN = 1;
    public static final int PRN_GALILEO_MAX = 36;
    public static final int PRN_BDS_MIN = 1;
    public static final int PRN_BDS_MAX = 37;
    public static final int PRN_QZSS_MIN = 193;
    public static final int PRN_QZSS_MAX = 197;


    /**
     * One observation record. Its field order is its wire layout, so reordering or inserting
     * fields changes decoding.
     */
    public static class Observation extends NovatelObsStruct {
        public final Struct.Unsigned16 PRN = new Struct.Unsigned16();
        public final Struct.Unsigned16 glofreq = new Struct.Unsigned16();
        public final Struct.Float64 psr = new Struct.Float64();
        public final Struct.Float32 psr_std = new Struct.Float32();
        public final Struct.Float64 adr = new Struct.Float64();
        public final Struct.Float32 adr_std = new Struct.Float32();
        public final Struct.Float32 dopp = new Struct.Float32();
        public final Struct.Float32 CNo = new Struct.Float32();
        public final Struct.Float32 locktime = new Struct.Float32();
        public final Struct.Unsigned32 ch_tr_status = new Struct.Unsigned32();



        /**
         * Exposes the raw channel-tracking word to NovatelObsStruct, which derives the system and
         * signal codes from it.
         */
        @Override
        long cts() {
            return ch_tr_status.get();
        }

        @Override
        public String toString() {
            return printf("%d,%d,%.3f,%.3f,%.6f,%.3f,%.3f,%.1f,%.3f,%08x",
                    PRN.get(), glofreq.get(),
                    psr.get(), psr_std.get(),
                    adr.get(), adr_std.get(),
                    dopp.get(), CNo.get(), locktime.get(),
                    ch_tr_status.get());
        }
    }

    /**
     * Count read from the wire. It is signed, so a negative value is caught in loaded.
     */
    public final Struct.Signed32 Nobs = new Struct.Signed32();
    public Observation[] obs;

    @Override
    public void loaded(NovatelHeader header) {
        // Rejects a negative count, or one whose records would not fit in the payload after the
        // 4-byte count. The long cast keeps n * obsSize from overflowing int. Example: with
        // message_length 400, n records are accepted only while n * obsSize is at most 396.
        int n = Nobs.get();
        int obsSize = new Observation().size();
        if (n < 0 || (long) n * obsSize > header.message_length.get() - 4L) {
            throw new IllegalArgumentException("Invalid observation count: " + n);
        }
        // Maps n Observation structs into this struct right after Nobs. obs stays null until this
        // runs.
        obs = array(new Observation[n]);
    }

    @Override
    public String toString() {
        // Depends on loaded having set obs. The output is the count followed by ",record" for each
        // observation.
        StringBuilder sb = new StringBuilder();
        sb.append(printf("%d", Nobs.get()));
        for (Observation o : obs ) {
            sb.append(",");
            sb.append(o);
        }
        return sb.toString();
    }

    /**
     * Converts a system code and PRN into a 1-based index within that system, then into an id with
     * indexToId. Example: GLONASS PRN 38 gives index 1, and QZSS PRN 193 gives index 1. It returns
     * -1 for the reserved or other codes, for an unknown code, and for an SBAS PRN outside both
     * ranges.
     */
    public static int novatelPrnToId(int ssidx, int prn) {
        switch (ssidx) {
            case SS_GPS:
                return SatSystem.GPS.indexToId(1 + (prn - PRN_GPS_MIN));
            case SS_GLONASS:
                return SatSystem.GLONASS.indexToId(1 + (prn - PRN_GLONASS_MIN));
            case SS_SBAS:
                // The first SBAS range maps 120..138 onto indices 1..19.
                if (PRN_SBAS_MIN1 <= prn && prn <= PRN_SBAS_MAX1)
                    return SatSystem.SBAS.indexToId(1 + (prn - PRN_SBAS_MIN1));
                // The second SBAS range maps to 65 + (prn - 183): PRN 183 gives index 65 and PRN
                // 187 gives index 69.
                if (PRN_SBAS_MIN2 <= prn && prn <= PRN_SBAS_MAX2)
                    return SatSystem.SBAS.indexToId(1 + 64 - PRN_SBAS_MIN2 + prn);
                break;
            case SS_GALILEO:
                return SatSystem.GALILEO.indexToId(1 + (prn - PRN_GALILEO_MIN));
            case SS_BEIDOU:
                return SatSystem.BDS.indexToId(1 + (prn - PRN_BDS_MIN));
            case SS_QZSS:
                return SatSystem.QZSS.indexToId(1 + (prn - PRN_QZSS_MIN));
            case SS_RESERVED:
            case SS_OTHER:
                break;
        }
        return -1;
    }

    /**
     * Looks up the signal by system code first, then by signal code. Any pair not listed returns
     * null, so callers must handle null.
     */
    public static RawSignal getRawSignalType(int ss, int sigtype_code) {
        if (ss == SS_GPS) {
            switch (sigtype_code) {
                case 0:
                    return RawSignal.GPS_L1_CA;
                case 5:
                    return RawSignal.GPS_L2_PY_DIRECT;
                case 9:
                    return RawSignal.GPS_L2_PY_CROSS;
                case 14:
                    return RawSignal.GPS_L5_Q;
                case 17:
                    return RawSignal.GPS_L2_C;
                default:
                    break;
            }
        } else if (ss == SS_GLONASS) {
            switch (sigtype_code) {
                case 0:
                    return RawSignal.GLO_L1_CA;
                case 1:
                    return RawSignal.GLO_L2_CA;
                case 5:
                    return RawSignal.GLO_L2_P;
                default:
                    break;
            }
        } else if (ss == SS_GALILEO) {
            switch (sigtype_code) {
                case 1:
                    return RawSignal.GAL_E1B;
                case 2:
                    return RawSignal.GAL_E1C;
                case 12:
                    return RawSignal.GAL_E5a_Q;
                case 17:
                    return RawSignal.GAL_E5b_Q;
                case 20:
                    return RawSignal.GAL_AltBOC_Q;
                default:
                    break;
            }
        } else if (ss == SS_QZSS) {
            switch (sigtype_code) {
                case 0:
                    return RawSignal.QZSS_L1CA;
                case 14:
                    return RawSignal.QZSS_L5Q;
                case 17:
                    return RawSignal.QZSS_L2C;
                default:
                    break;
            }
        } else if (ss == SS_SBAS) {
            switch (sigtype_code) {
                case 0:
                    return RawSignal.SBAS_L1CA;
                case 6:
                    return RawSignal.SBAS_L5I;
                default:
                    return null; // FIXME: SBAS signal types
            }
        } else if (ss == SS_OTHER) {
            switch (sigtype_code) {
                case 19:
                    return RawSignal.OmniSTAR;
                default:
                    break;
            }
        } else if (ss == SS_BEIDOU) {
            switch (sigtype_code) {
                case 0:
                    return RawSignal.BDS_B1D1;
                case 1:
                    return RawSignal.BDS_B2D1;
                case 4:
                    return RawSignal.BDS_B1D2;
                case 5:
                    return RawSignal.BDS_B2D2;
                default:
                    break;
            }
        }
        return null;
    }

}
