package gnss.data;

/**
 * All angles are in radians
 */
public interface IQzssEphemerisItem extends IGpslikeEphemerisItem {
}
