/*
 * Accessors for one GLONASS satellite's ephemeris, given as Cartesian position, velocity and
 * acceleration vectors together with clock, frequency and health terms.
 */
package gnss.data;

import org.jetbrains.annotations.NotNull;

public interface IGloEphemerisItem {
    @NotNull double[] posXYZ ();
    @NotNull double[] velXYZ ();
    @NotNull double[] accXYZ ();

    double tau_n ();
    double gamma_n ();
    long tk ();
    long gpstime ();
    int id ();
    int frequency ();
    int age ();
    int health ();
    double delta_tau_n ();
}
