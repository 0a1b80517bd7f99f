/*
 * Galileo ephemeris item whose contents can be overwritten from another item through copyFrom.
 */
package gnss.data;

public interface IModifiableGalileoEphemerisItem extends IGalileoEphemerisItem {
    void copyFrom (IGalileoEphemerisItem item);
}
