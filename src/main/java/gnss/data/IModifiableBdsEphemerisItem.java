package gnss.data;

/**
 * Beidou ephemeris item that can be modified. Allows copying from an IBdsEphemerisItem.
 */
public interface IModifiableBdsEphemerisItem extends IBdsEphemerisItem {
    /**
     * Fills this item from another; the only mutator the interface offers.
     */
    void copyFrom (IBdsEphemerisItem item);
}
