/*
 * Lists the flags an IGS raw header counts per epoch: a total, constellation bands, observable
 * kinds and sampling intervals. The writer uses each constant's ordinal as its param code, so
 * declaration order is part of the file format. paramsFor inspects one epoch and, if a previous
 * epoch is given, the time step between them, and returns the set of flags that apply. Interval
 * constants are gathered once at class load and handed out as copies.
 */
package decoder.igsraw;

import gnss.SatSystem;
import gnss.data.IRawData;
import gnss.data.IRawSatData;

import java.util.Arrays;
import java.util.EnumSet;

/**
 * An enumeration of RINEX parameters that may be found in RAW binary data.
 * <p>
 * These are the parameters that define bit masks in the header that marks
 * what type of information was found in the binary data.
 */
public enum IgsRawParam {

    TOTAL,
    GPS_L1,
    GPS_L2,
    GPS_L5,
    GLO_L1,
    GLO_L2,
    CODE,
    PHASE,
    DOPPLER,
    LOCKTIME,
    CNO,
    INT_10MS(10),
    INT_20MS(20),
    INT_25MS(25),
    INT_50MS(50),
    INT_100MS(100),
    INT_200MS(200),
    INT_250MS(250),
    INT_500MS(500),
    INT_1S(1000),
    INT_2S(2000),
    INT_5S(5000),
    INT_10S(10000),
    /**
     * Has no interval, so it is not an interval param; paramsFor adds it when no interval matches.
     * Moving it would shift later ordinals.
     */
    INT_OTHER,
    INT_15S(15000),
    INT_20S(20000),
    INT_30S(30000),
    INT_60S(60000),
    GAL_E1,
    GAL_E5,
    BDS_L1,
    BDS_L2,
    BDS_L5,
    QZSS_L1,
    QZSS_L2,
    QZSS_L5,
    SBAS;

    /**
     * List of INT_xxx constants
     */
    private final static IgsRawParam[] intervalParamsConst;

    static {
        // Only constants with a positive interval are kept; EnumSet iteration keeps declaration
        // order.
        EnumSet<IgsRawParam> ipc = EnumSet.noneOf(IgsRawParam.class);
        for (IgsRawParam param : IgsRawParam.values())
            if (param.interval > 0)
                ipc.add(param);
        intervalParamsConst = ipc.toArray(new IgsRawParam[ipc.size()]);
    }

    /**
     * Number of milliseconds between observations, -1 for non-interval parameters
     */
    public final int interval;

    IgsRawParam() {
        // -1 marks a constant that is not a sampling interval.
        this.interval = -1;
    }

    IgsRawParam(int interval) {
        this.interval = interval;
    }

    /**
     * Return a clone of the constant list of INT_xxx constants
     * @return
     */
    public static IgsRawParam[] intervalParams() {
        // A copy, so callers cannot change the shared array.
        return Arrays.copyOf(intervalParamsConst,intervalParamsConst.length);
    }

    /**
     * Return a set of parameters present in the given epoch
     * @param epoch
     * @return
     */
    public static EnumSet<IgsRawParam> paramsFor(IRawData epoch, IRawData prev) {
        EnumSet<IgsRawParam> result = EnumSet.noneOf(IgsRawParam.class);
        // Every epoch counts towards TOTAL.
        result.add(TOTAL);
        if (prev != null) {
            // Check for known time interval
            long interval = epoch.gpsTime() - prev.gpsTime();
            boolean found = false;
            for (IgsRawParam param: intervalParams()) {
                // Step and alignment must both match: times 60000 and 90000 give INT_30S, while
                // 61000 and 91000 have the same step but are not multiples of 30000, so they give
                // INT_OTHER.
                if ((param.interval == interval) && ( (epoch.gpsTime() % param.interval) == 0 ) && ((prev.gpsTime() % param.interval) == 0)) {
                    result.add(param);
                    found = true;
                    break;
                }
            }
            if (!found) result.add(INT_OTHER);
        }
        for (int i = 0; i < epoch.numSatellites(); i++) {
            IRawSatData sat = epoch.satellite(i);
            SatSystem gnss = SatSystem.byId(sat.id());
            // Unknown ids are reported on standard output and skip the constellation flags, but
            // still feed the observable flags below.
            if (gnss == null) {
                System.out.println("Invalid sat id "+sat.id());
            }
            else
                switch (gnss) {
                    case GPS:
                        if (sat.signal(1) != null)
                            result.add(GPS_L1);
                        if (sat.signal(2) != null)
                            result.add(GPS_L2);
                        if (sat.signal(5) != null)
                            result.add(GPS_L5);
                        break;
                    case GLONASS:
                        if (sat.signal(1) != null)
                            result.add(GLO_L1);
                        if (sat.signal(2) != null)
                            result.add(GLO_L2);
                        break;
                    case GALILEO:
                        // Galileo E5, like BDS and QZSS L5, is probed at band index 3, whereas GPS
                        // L5 uses 5.
                        if (sat.signal(1) != null)
                            result.add(GAL_E1);
                        if (sat.signal(3) != null)
                            result.add(GAL_E5);
                        break;
                    case BDS:
                        if (sat.signal(1) != null)
                            result.add(BDS_L1);
                        if (sat.signal(2) != null)
                            result.add(BDS_L2);
                        if (sat.signal(3) != null)
                            result.add(BDS_L5);
                        break;
                    case QZSS:
                        if (sat.signal(1) != null)
                            result.add(QZSS_L1);
                        if (sat.signal(2) != null)
                            result.add(QZSS_L2);
                        if (sat.signal(3) != null)
                            result.add(QZSS_L5);
                        break;
                    case SBAS:
                        // Any SBAS satellite sets this, whatever its bands.
                        result.add(SBAS);
                        break;
                }
            // General signal properties (not constellation specific)
            for (int band=1; band<=sat.bands(); band++) {
                // Probes band indices 1 to bands(); any band with a value sets the matching flag.
                if (sat.pseudorange(band) != null)
                    result.add(CODE);
                if (sat.phase(band) != null)
                    result.add(PHASE);
                if (sat.doppler(band) != null)
                    result.add(DOPPLER);
                if (sat.locktime(band) != null)
                    result.add(LOCKTIME);
                if (sat.cno(band) != null)
                    result.add(CNO);
            }
        }
        // Holds TOTAL at least, and an interval flag only when prev was given.
        return result;
    }
}
