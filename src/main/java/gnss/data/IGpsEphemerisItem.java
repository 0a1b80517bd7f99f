package gnss.data;

/**
 * All angles are in radians
 */
public interface IGpsEphemerisItem extends IGpslikeEphemerisItem {
}
