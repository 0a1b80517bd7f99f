/*
 * Holds GLONASS navigation header values set through chained setters that return this; timeCorr
 * turns the clock's four-year period count and day number into a date counted from the start of
 * 1996.
 */
package decoder.rinex;

import gnss.Datetime;
import gnss.data.IGloClock;

public class RinexGHeaderStrings extends RinexHeaderStrings<RinexGHeaderStrings>{
	public Datetime reftime; 
	public double minusTauC;  // negative value of tau_c;
	public int leap_seconds;
	public RinexGHeaderStrings timeCorr(IGloClock data) {
		reftime = new Datetime(1996, 1, 1, 0, 0, 0);
		reftime.add(Datetime.YEAR, 4 * data.n4());
		reftime.add(Datetime.DAY_OF_MONTH, data.na());
		minusTauC = -data.tau_c();
		return this;
	}
	public RinexGHeaderStrings leapSeconds(int leap_seconds) {
		this.leap_seconds = leap_seconds;
		return this;
	}
}
