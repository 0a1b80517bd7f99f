/*
 * Decodes a compressed RANGE body, in which each observation packs its values into bit fields with
 * fixed scale factors. Every getter and setter pair converts between the raw field and a scaled
 * value, with clamping where the field is narrow. The carrier-phase value cannot be read on its
 * own. Its getter and setter combine the raw phase with the pseudorange and a wavelength chosen
 * from the PRN's satellite system and the signal type. The signal type comes from the tracking
 * status, decoded through RangeBody.getRawSignalType.
 */
package decoder.novatel.messages;

import decoder.novatel.NovatelBody;
import decoder.novatel.NovatelHeader;

import gnss.GnssConstants;
import gnss.GnssUtils;
import gnss.RawSignal;
import gnss.SatSystem;

import javolution.io.Struct;

public class RangecmpBody extends NovatelBody {

    public static class Observation extends NovatelObsStruct {

        /**
         * The 4-bit psr_std code indexes this table directly, so it must keep exactly 16 ascending
         * entries.
         */
        private static double[] psr_std_table = {
                0.05, 0.075, 0.113, 0.169,
                0.253, 0.38, 0.57, 0.854,
                1.281, 2.375, 4.75, 9.5,
                19.0, 38.0, 76.0, 152.0
        };

        public final Struct.Unsigned32 ch_tr_status = new Struct.Unsigned32();
        /**
         * The bit-field widths and order are the packed wire layout, and the surrounding accessors
         * depend on them.
         */
        public final Struct.BitField _dopp = new BitField(28);
        public final Struct.BitField _psr = new BitField(36);
        public final Struct.Unsigned32 _adr = new Struct.Unsigned32();
        public final Struct.BitField _psr_std = new BitField(4);
        public final Struct.BitField _adr_std = new BitField(4);
        public final Struct.Unsigned8 PRN = new Struct.Unsigned8();
        public final Struct.BitField _locktime = new BitField(21);
        public final Struct.BitField _cno = new BitField(5);
        public final Struct.BitField _reserved = new BitField(22);

        /**
         * Span that the phase is wrapped into when its ambiguity is resolved against the
         * pseudorange in adr().
         */
        private double max_value = 8388608.0; // 2^23

        @Override
        long cts() {
            return ch_tr_status.get();
        }

        public double psr() {
            // The raw 36-bit value is in units of 1/128: raw 2816 reads as 22.0. The setter
            // truncates value * 128.
            return _psr.longValue() / 128.0;
        }
        public void psr(double value) {
            _psr.set((long) (value*128.0));
        }

        public double adr_std() {
            // Code c reads as (c + 1) / 512, so code 0 gives about 0.00195. The setter inverts
            // this and clamps negative results to code 0.
            return (_adr_std.intValue() + 1) / 512.0;
        }
        public void adr_std(double value) {
            double d = 512.0 * value - 1.0;
            double d1 = d<0 ? 0.0 : d;
            _adr_std.set((long) d1 );
        }

        public double locktime() {
            return _locktime.intValue() / 32.0;
        }
        public void locktime(double value) {
            double d = value * 32.0;
            // 2097151 is the largest 21-bit value, so the stored locktime saturates at 2097151 /
            // 32 = 65535.97.
            double d1 = d > 2097151.0 ? 2097151.0 : d;
            _locktime.set((long) d1);
        }

        public double CNo() {
            // The 5-bit code is offset by 20. The setter clamps to 20..51 so the code fits 0..31.
            // Example: 45.7 is stored as 25 and reads back as 45.0.
            return _cno.intValue() + 20.0;
        }
        public void CNo(double value) {
            if (value < 20.0) value = 20.0;
            if (value > 51.0) value = 51.0;
            value -= 20.0;
            _cno.set((long) value);
        }

        public double dopp() {
            int i = _dopp.intValue();
            // Sign-extends the 28-bit field by subtracting 2^28 above 2^27. Example: raw 0xFFFFF00
            // gives -256, which reads as -1.0.
            if (i > 0x8000000) i -= 0x10000000;
            return i / 256.0;
        }
        public void dopp(double value) {
            // Masking to 28 bits stores negative values in two's complement; -1.0 becomes
            // 0xFFFFF00.
            _dopp.set(((int) (value*256.0)) & 0xFFFFFFF );
        }

        /**
         * Removes from the raw phase (raw / 256) the multiple of 2^23 that brings raw + psr /
         * wavelength nearest zero. Example: raw 100 with psr / wavelength = 8388708 gives
         * round(1.00002) = 1 roll, so the result is 100 - 8388608 = -8388508. It returns 0.0 when
         * no wavelength is known.
         */
        public double adr() {
            final double rangecmp_psr = psr();
            final double rangecmp_adr = _adr.get() / 256.0;
            final double wavelength = wavelength();
            if (wavelength <= 0.0) { return 0.0; }
            final double adr_meters = rangecmp_psr / wavelength;
            final double adr_rolls = (rangecmp_adr + adr_meters) / max_value;
            final double adr_roll_nb = Math.round(adr_rolls);
            return rangecmp_adr - max_value * adr_roll_nb;
        }

        /**
         * Finds the system from the PRN and the band from the tracking status; bandIdx is 1-based
         * into bands(). GLONASS depends on the satellite's frequency band. Any unknown system,
         * unknown signal, SBAS, or band not listed returns 0.0, and callers treat that as "no
         * wavelength".
         */
        private double wavelength() {
            int prn = PRN.get();
            final SatSystem ss = SatSystem.byId(prn);
            if (ss == null) {
                return 0.0;
            }

            RawSignal rsig = RangeBody.getRawSignalType(ctsSatelliteSystem(), ctsSignalType());
            if (rsig == null) {
                return 0.0;
            }
            int sidx = rsig.bandIdx;
            int band = RawSignal.bands()[sidx - 1];
            switch (ss) {

                case GPS:
                    switch (band) {
                        case 1: return 0.19029367279836487;
                        case 2: return 0.24421021342456825;
                        case 5: return 0.25482804879085386;
                        default:
                            break;
                    }
                    break;

                case GLONASS:
                    switch (band) {
                        case 1: return GnssConstants.gloWaveL1(GnssUtils.gloFreqBand(SatSystem.GLONASS.idToIndex(prn)));
                        case 2: return GnssConstants.gloWaveL2(GnssUtils.gloFreqBand(SatSystem.GLONASS.idToIndex(prn)));
                        default:
                            break;
                    }
                    break;

                case GALILEO:
                    switch (rsig) {
                        case GAL_E1B:
                        case GAL_E1C:
                            return 0.19029367279836487;
                        case GAL_E5a_Q:
                            return 0.25482804879085386;
                        case GAL_E5b_Q:
                            return 0.2483493695843067;
                        // FIXME: check E5, E6 values!
                        default:
                            break;
                    }
                    break;

                case BDS:
                    switch (band) {
                        case 1: return 0.19203948631027648;
                        case 6: return 0.2363324646044209;
                        case 7: return 0.2483493695843067; // FIXME: BDS E5b value!
                        default: break;
                    }
                    break;

                case QZSS:
                    switch (band) {
                        case 1: return 0.19029367279836487;
                        case 2: return 0.24421021342456825;
                        case 5: return 0.25482804879085386;
                        default:
                            break;
                    }
                    break;

                case SBAS:
                default:
                    break;
            }
            return 0.0;
        }

        /**
         * Repeatedly re-rounds the roll count, starting from zero rolls. It stops once radr is
         * non-negative or the count stops increasing. Without a wavelength it only zeroes _adr_std
         * and leaves _adr unchanged.
         */
        public void adr(double value) {
            final double wavelength = wavelength();
            if (wavelength <= 0.0) { _adr_std.set(0); return; }
            double radr = 0.0;
            double adr_rolls = 0.0;
            double padr_rolls;
            do {
                padr_rolls = adr_rolls;
                final double adr_meters = psr()/wavelength;
                final double adr_rolls_m = (adr_meters + radr) / max_value;
                adr_rolls = Math.round(adr_rolls_m);
                radr = -value - max_value * adr_rolls;
            } while (radr < 0 && padr_rolls < adr_rolls);
            _adr.set((long)(256.0*radr));
        }

        public double psr_std() {
            // The field is 4 bits wide, so the index stays within 0..15.
            return psr_std_table[_psr_std.byteValue()];
        }
        public void psr_std(double value) {
            // Stores the first code whose table entry is at least value. Example: 0.1 gives code 2
            // (0.113). Values above 152.0 fall through to 15.
            for (int i=0; i<psr_std_table.length; i++) {
                if (value <= psr_std_table[i]) {
                    _psr_std.set(i);
                    return;
                }
            }
            _psr_std.set(0x0F);
        }

        @Override
        public String toString() {
            return printf("%d,%.3f,%.3f,%.6f,%.3f,%.3f,%.1f,%.3f,%08x",
                    PRN.get(),
                    psr(), psr_std(),
                    adr(), adr_std(),
                    dopp(), CNo(), locktime(),
                    ch_tr_status.get());
        }
    }

    public final Struct.Signed32 Nobs = new Struct.Signed32();
    public Observation[] obs;

    @Override
    public void loaded(NovatelHeader header) {
        int n = Nobs.get();
        int obsSize = new Observation().size();
        if (n < 0 || (long) n * obsSize > header.message_length.get() - 4L) {
            throw new IllegalArgumentException("Invalid observation count: " + n);
        }
        obs = array(new Observation[n]);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(printf("%d", Nobs.get()));
        for (Observation o : obs ) {
            sb.append(",");
            sb.append(o);
        }
        return sb.toString();
    }
}
