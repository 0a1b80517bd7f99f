/*
 * GPS ephemeris item whose state lives in SimpleGpslikeEphemerisItem; the copy constructor fills
 * it through copyFrom(src).
 */
package gnss.data.impl;

import gnss.data.IGpsEphemerisItem;

public class SimpleGpsEphemerisItem extends SimpleGpslikeEphemerisItem {
	public SimpleGpsEphemerisItem() {

	}


	public SimpleGpsEphemerisItem(IGpsEphemerisItem src) {
		copyFrom(src);
	}


}
