package gnss;

/**
 * Physical constants of GNSS signals.
 */
public class GnssConstants {
    private static final double C = 299792458.0;

    private GnssConstants() { }

    /** @return GLONASS L1 carrier of frequency channel k, Hz */
    public static double gloFreqL1(int k) {
        return 1602e6 + 0.5625e6 * k;
    }

    /** @return GLONASS L2 carrier of frequency channel k, Hz */
    public static double gloFreqL2(int k) {
        return 1246e6 + 0.4375e6 * k;
    }

    public static double gloWaveL1(int k) {
        return C / gloFreqL1(k);
    }

    public static double gloWaveL2(int k) {
        return C / gloFreqL2(k);
    }
}
