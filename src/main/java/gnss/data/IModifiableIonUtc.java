/*
 * Ionosphere and UTC data whose contents can be overwritten from another instance through
 * copyFrom.
 */
package gnss.data;

public interface IModifiableIonUtc extends IIonUtc {
    void copyFrom (IIonUtc other);
}
