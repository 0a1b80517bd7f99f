package gnss;

import java.util.EnumSet;
import java.util.Set;

/**
 * Raw signal types. The ordinal is stored in IGS raw files: append new constants at the end only.
 * bandIdx is the RINEX carrier number (1: L1/E1/B1, 2: L2, 5: L5/E5a, 6: B3, 7: E5b/B2,
 * 8: E5 AltBOC).
 */
public enum RawSignal {
    GPS_L1_CA(1), GPS_L1_PY(1), GPS_L2_C(2), GPS_L2_PY_DIRECT(2), GPS_L2_PY_CROSS(2),
    GPS_L2_PY_CORRELATED(2), GPS_L5_Q(5),
    GLO_L1_CA(1), GLO_L1_P(1), GLO_L2_CA(2), GLO_L2_P(2),
    GAL_E1B(1), GAL_E1C(1), GAL_E5a_Q(5), GAL_E5b_Q(7), GAL_AltBOC_Q(8),
    QZSS_L1CA(1), QZSS_L2C(2), QZSS_L5Q(5),
    SBAS_L1CA(1), SBAS_L5I(5),
    OmniSTAR(1),
    BDS_B1D1(1), BDS_B2D1(7), BDS_B1D2(1), BDS_B2D2(7);

    private static final int[] BANDS = {1, 2, 3, 4, 5, 6, 7, 8};
    private static final RawSignal[] ALL = values();

    /** Signals on P(Y) code. */
    public static final Set<RawSignal> P_CODE = EnumSet.of(GPS_L1_PY, GPS_L2_PY_DIRECT, GPS_L2_PY_CROSS,
            GPS_L2_PY_CORRELATED, GLO_L1_P, GLO_L2_P);

    public final int bandIdx;

    RawSignal(int bandIdx) {
        this.bandIdx = bandIdx;
    }

    /** @return the band numbers; bands()[bandIdx - 1] is the carrier of bandIdx */
    public static int[] bands() {
        return BANDS.clone();
    }

    /** @return the signal of an ordinal, or null if out of range */
    public static RawSignal forIdx(int idx) {
        return (0 <= idx && idx < ALL.length) ? ALL[idx] : null;
    }
}
