package gnss.data;

/**
 * GPS-like ephemeris item that can be modified. Allows copying from an {@link IGpsEphemerisItem}.
 */
public interface IModifiableGpslikeEphemerisItem extends IGpslikeEphemerisItem {
    /**
     * Copies data from item.
     * @param item The source item to copy from
     */
    void copyFrom (IGpsEphemerisItem item);
}
