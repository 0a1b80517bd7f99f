/*
 * GLONASS clock data whose contents can be overwritten from another instance through copyFrom.
 */
package gnss.data;

public interface IModifiableGloClock extends IGloClock {
    void copyFrom (IGloClock other);
}
