package gnss.data;

/**
 * Data to fix the GLONASS system clock to GPS, UTC and actual time.
 */
public interface IGloClock {
    /**
     * IModifiableGloClock adds copyFrom to fill one instance from another.
     */
    double b1 ();
    double b2 ();
    int n4 ();
    int na ();
    double tau_c ();
    double tau_gps ();
}
