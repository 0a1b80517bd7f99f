package gnss.data;

/**
 * QZSS ephemeris item that can be modified. Allows copying from an {@link IGpsEphemerisItem}.
 */
public interface IModifiableQzssEphemerisItem extends IModifiableGpslikeEphemerisItem, IQzssEphemerisItem {
}
