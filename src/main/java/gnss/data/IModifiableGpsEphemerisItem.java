package gnss.data;

/**
 * GPS ephemeris item that can be modified. Allows copying from an {@link IGpsEphemerisItem}.
 */
public interface IModifiableGpsEphemerisItem extends IModifiableGpslikeEphemerisItem, IGpsEphemerisItem {
}
