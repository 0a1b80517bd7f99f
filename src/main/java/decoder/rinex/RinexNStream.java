/*
 * Writes GPS navigation data as RINEX 2.1 text through the inherited stream helpers. headerStrings
 * must be set beforehand; the header is written once, on the first accepted ephemeris, whose toe
 * dates the filename. Every ephemeris then becomes one eight-line record.
 */
package decoder.rinex;

import gnss.Datetime;
import gnss.GnssUtils;
import gnss.SatSystem;
import gnss.data.IGpsEphemeris;
import gnss.data.IGpsEphemerisItem;
import gnss.data.IIonUtc;

import java.io.PrintStream;

import org.jetbrains.annotations.NotNull;

/**
 * GPS RINEX-N output stream.
 */
public class RinexNStream extends RinexStream<RinexNHeaderStrings> {

	/**
	 * Only ever set to true, so one instance writes at most one header.
	 */
	private boolean headerWritten = false;

	public RinexNStream(@NotNull PrintStream output) {
		super(output);
	}

	/**
	 * Adds a line of navigation data to the RINEX file.
	 * @param data navigation data line
	 */
	public void acceptData(IGpsEphemerisItem data) {
		if (!headerWritten) {
			if (headerStrings == null) {
				throw new IllegalStateException("Header unavailable");
			}

			// The first item's toe, converted with leap seconds, picks the day and year used in
			// the filename.
			writeHeader(data.toe());
			headerWritten = true;
		}
		writeData(data);
	}

	/**
	 * Adds a set of navigation data to the RINEX file.
	 * @param datas navigation data
	 */
	public void acceptDatas(IGpsEphemeris datas) {
		// Indices start at 1 and stop below numSats(); slots with no ephemeris come back null and
		// are skipped.
		for (int i = 1; i < SatSystem.GPS.numSats(); ++i) {
			IGpsEphemerisItem item = datas.getGps(i);
			if (item != null) {
				acceptData(item);
			}
		}
	}

	private void writeHeader(long gtime) {
		Datetime datetime = new Datetime();
		IIonUtc ionUtc = headerStrings.data;
		datetime.setTime(GnssUtils.gps2unix_leap(gtime));

		// Up to four station characters, a three-digit day of year, '0', two-digit year and 'n',
		// lowercased: station ABCDE on day 45 gives abcd0450.YYn.
		filename = String.format("%s%03d0.%02dn",
				(headerStrings.stationId.length() > 4) ? headerStrings.stationId.substring(0, 4) : headerStrings.stationId,
				datetime.dayOfYear(), datetime.year() % 100)
				.toLowerCase();
		if (outputFilename) {
			output.println(getFilename());
		}

		genericHeader("N: GPS NAV DATA", "", 2.1);
		headerStringF("ION ALPHA", "  %12.4e%12.4e%12.4e%12.4e",
				ionUtc.ion_alpha0(), ionUtc.ion_alpha1(), ionUtc.ion_alpha2(), ionUtc.ion_alpha3());
		headerStringF("ION BETA", "  %12.4e%12.4e%12.4e%12.4e",
				ionUtc.ion_beta0(), ionUtc.ion_beta1(), ionUtc.ion_beta2(), ionUtc.ion_beta3());
		headerStringF("DELTA-UTC: A0,A1,T,W", "   %19.12e%19.12e%9d%9d",
				ionUtc.dutc_a0(), ionUtc.dutc_a1(), ionUtc.dutc_t(), ionUtc.dutc_w());
		headerStringF("LEAP SECONDS", "%6d", ionUtc.leap_seconds());
		headerString("END OF HEADER", "");
	}

	private void writeData(IGpsEphemerisItem data) {
		Datetime epoch = new Datetime(GnssUtils.gps2unix(data.toc()));

		// First record line: PRN, clock epoch taken from toc, then the three clock coefficients.
		printfln("%2d %2d %2d %2d %2d %2d%5.1f%19.12e%19.12e%19.12e",
				data.prn(), epoch.year() % 100, epoch.month() + 1 - 1, epoch.day() + 1 - 1, epoch.hour(), epoch.min(), (double) epoch.sec(),
				data.af0(), data.af1(), data.af2());
		// Seven broadcast-orbit lines follow, each with four %19.12e fields, so integer values
		// such as iode, health and week are cast to double.
		printfln("   %19.12e%19.12e%19.12e%19.12e", (double) data.iode(), data.c_rs(), data.delta_n(), data.m0());
		printfln("   %19.12e%19.12e%19.12e%19.12e", data.c_uc(), data.ecc(), data.c_us(), Math.sqrt(data.a()));
		// toe is split into milliseconds of week divided by 1000, giving seconds, and its GPS
		// week, written two lines below.
		printfln("   %19.12e%19.12e%19.12e%19.12e", GnssUtils.extractMs(data.toe()) / 1000d, data.c_ic(), data.omega_0(), data.c_is());
		printfln("   %19.12e%19.12e%19.12e%19.12e", data.i0(), data.c_rc(), data.omega(), data.omega_dot());
		printfln("   %19.12e%19.12e%19.12e%19.12e", data.i_dot(), (double) data.l2_codes(), (double) GnssUtils.extractGpsWeek(data.toe()), (double) data.l2_p_flag());
		printfln("   %19.12e%19.12e%19.12e%19.12e", data.sv_accuracy(), (double) data.sv_health(), data.tgd(), (double) data.iodc());
		// Transmission time in seconds of week, padded with three zero fields to fill the line.
		printfln("   %19.12e%19.12e%19.12e%19.12e", GnssUtils.extractMs(data.ttr()) / 1000d, 0d, 0d, 0d);
	}

}
