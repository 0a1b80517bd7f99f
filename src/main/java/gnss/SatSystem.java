package gnss;

/**
 * GNSS satellite systems. Every satellite has one id (1..255) over all systems; each system
 * holds a block of ids, and a satellite's index inside its system counts from 1 (GPS PRN,
 * GLONASS slot). GPS ids equal PRNs and GLONASS ids are 37 + slot.
 */
public enum SatSystem {
    GPS('G', 1, 37),
    GLONASS('R', 38, 70),
    GALILEO('E', 71, 119),
    SBAS('S', 120, 192),
    QZSS('J', 193, 210),
    BDS('C', 211, 255);

    /** RINEX letter of the system. */
    public final char charCode;
    private final int minId, maxId;

    SatSystem(char charCode, int minId, int maxId) {
        this.charCode = charCode;
        this.minId = minId;
        this.maxId = maxId;
    }

    /** @return the system holding id, or null if none does */
    public static SatSystem byId(int id) {
        for (SatSystem s : values())
            if (s.hasId(id))
                return s;
        return null;
    }

    public static boolean isValidId(int id) {
        return byId(id) != null;
    }

    /** @return the system of a RINEX letter, or null */
    public static SatSystem byCharCode(char c) {
        for (SatSystem s : values())
            if (s.charCode == c)
                return s;
        return null;
    }

    /** @return the id of the 1-based index inside this system, -1 when out of range */
    public int indexToId(int index) {
        return (1 <= index && index <= numSats()) ? minId + index - 1 : -1;
    }

    /** @return the 1-based index inside this system of id */
    public int idToIndex(int id) {
        return id - minId + 1;
    }

    public boolean hasId(int id) {
        return minId <= id && id <= maxId;
    }

    public int numSats() {
        return maxId - minId + 1;
    }
}
