/*
 * Concrete QZSS ephemeris item that inherits all storage and accessors unchanged.
 */
package gnss.data.impl;

public class SimpleQzssEphemerisItem extends SimpleGpslikeEphemerisItem {


}
