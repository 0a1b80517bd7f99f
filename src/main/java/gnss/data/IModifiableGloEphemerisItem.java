/*
 * GLONASS ephemeris item whose contents can be overwritten from another item through copyFrom.
 */
package gnss.data;

public interface IModifiableGloEphemerisItem extends IGloEphemerisItem {
    void copyFrom (IGloEphemerisItem item);
}
