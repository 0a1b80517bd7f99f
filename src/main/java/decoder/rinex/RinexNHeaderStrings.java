/*
 * Keeps ionosphere and UTC parameters for a navigation header in its own SimpleIonUtc, copied from
 * the given source.
 */
package decoder.rinex;

import gnss.data.IIonUtc;
import gnss.data.impl.SimpleIonUtc;

public class RinexNHeaderStrings extends RinexHeaderStrings<RinexNHeaderStrings>{
	public final SimpleIonUtc data = new SimpleIonUtc();

	public RinexNHeaderStrings(IIonUtc data) {
		this.data.copyFrom(data);
	}

}
