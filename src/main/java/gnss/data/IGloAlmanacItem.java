/*
 * Accessors for one GLONASS satellite's almanac orbit and clock parameters, identified by sv.
 */
package gnss.data;

public interface IGloAlmanacItem {
    public int sv ();
    public double Tomega ();
    public double Tdr ();
    public double ecc ();
    public double incl ();
    public double Lomega ();
    public double omega ();
    public double dt2 ();
    public int nl ();
    public double DTdr ();
}
