/*
 * Empty common supertype that both the ellipsoid-based GlobalCoordSystem and the LocalCoordSystem
 * extend.
 */
package ralmevan;

public class CoordSystem {
    
}
