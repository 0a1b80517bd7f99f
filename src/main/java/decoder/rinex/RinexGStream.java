/*
 * Writes GLONASS navigation data as RINEX 2.1 text. prepareHeader stores the header values and
 * writes the header at once; acceptDatas or acceptData then append one four-line record per
 * satellite item. The output file name is chosen when the first record arrives, from the station
 * id and that record's date.
 */
package decoder.rinex;

import gnss.Datetime;
import gnss.GnssUtils;
import gnss.SatSystem;
import gnss.data.IGloEphemeris;
import gnss.data.IGloEphemerisItem;

import java.io.PrintStream;

import org.jetbrains.annotations.NotNull;

/**
 * RINEX navigation stream writer
 */
public class RinexGStream extends RinexStream<RinexGHeaderStrings> {
	
	public RinexGStream(@NotNull PrintStream output) {
		super(output);
	}
	
	@Override
	public void prepareHeader(RinexGHeaderStrings header) {
		// Header lines go out as soon as the header is prepared, so this must be called before any
		// record is accepted.
		super.prepareHeader(header);
		this.writeHeader();
	}
	
	public void acceptDatas(IGloEphemeris datas) {
		// Visits slots 1 up to one below numSats and writes only those that hold an item.
		for (int i = 1; i < SatSystem.GLONASS.numSats(); i++) {
			IGloEphemerisItem item = datas.getGlo(i);
			if (item != null) {
				acceptData(item);
			}
		}
	}
	
	public void acceptData(IGloEphemerisItem data) {
		if(this.filename.isEmpty()) {
			// TODO format
			Datetime dt = new Datetime(GnssUtils.gps2unix_leap(data.gpstime()));
			// Example: station id "ABCD12", day of year 60 and a year ending in 17 give
			// "abcd0600.17g".
			this.filename = String.format("%s%03d0.%02dg", 
					this.headerStrings.stationId.length() > 4 ? this.headerStrings.stationId.substring(0,4) : this.headerStrings.stationId,
					dt.dayOfYear(),
					dt.year() % 100).toLowerCase();
		}
		Datetime epoch = new Datetime(GnssUtils.gps2unix_leap(data.gpstime()));
		double pos[] = data.posXYZ();
		double vel[] = data.velXYZ();
		double acc[] = data.accXYZ();
		

		// Tau_n is written negated, and RinexGloReader negates it again when reading.
		printfln("%2d %02d %2d %2d %2d %2d%5.1f%19.12e%19.12e%19.12e",
				SatSystem.GLONASS.idToIndex(data.id()),
				epoch.year() % 100, epoch.month(), epoch.day(),
				epoch.hour(), epoch.min(), epoch.sec() + 0.001 * epoch.milli(),
				-data.tau_n(),
				data.gamma_n(),
				(double)data.tk());

		// Position, velocity and acceleration are divided by 1000 here, undoing the factor of 1000
		// that RinexGloReader applies.
		printfln("   %19.12e%19.12e%19.12e%19.12e", pos[0] / 1000.0, vel[0]/ 1000.0, acc[0]/ 1000.0, (double)data.health());
		
		printfln("   %19.12e%19.12e%19.12e%19.12e", pos[1]/ 1000.0, vel[1]/ 1000.0, acc[1]/ 1000.0, (double)data.frequency());
		
		printfln("   %19.12e%19.12e%19.12e%19.12e", pos[2]/ 1000.0, vel[2]/ 1000.0, acc[2]/ 1000.0, (double)data.age());
	}

	private void writeHeader() {
		this.genericHeader("G: GLONASS NAV DATA", "", 2.1);

		this.headerStringF("CORR TO SYSTEM TIME", "%6d%6d%6d   %19.12e", 
				headerStrings.reftime.year(),
				headerStrings.reftime.month(),
				headerStrings.reftime.day(),
				headerStrings.minusTauC
				);
		this.headerStringF("LEAP SECONDS", "%6d", this.headerStrings.leap_seconds);
		this.headerString("END OF HEADER", "");
	}
}
