package gnss.data;

/**
 * Ephemeris for all systems.
 */
public interface IAllGnssEphemeris extends IGpsEphemeris, IGloEphemeris, IGalileoEphemeris, IQzssEphemeris, IBdsEphemeris {
}
