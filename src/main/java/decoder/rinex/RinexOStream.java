/*
 * Turns a sequence of raw receiver epochs into RINEX 2.1 observation text. acceptData holds back
 * the first epoch, because the header needs two: together they decide the satellite systems, bands
 * and observation types, and their time difference gives the interval. When the second epoch
 * arrives, the header is written, followed by both epochs. Later epochs go straight to writeData,
 * which compares each spacing with the previous one to set the epoch flag. headerStrings must be
 * set before the second epoch.
 */
package decoder.rinex;

import gnss.Datetime;
import gnss.GnssUtils;
import gnss.SatSystem;
import gnss.data.IRawData;
import gnss.data.IRawSatData;
import gnss.data.RawDataUtils;

import java.io.PrintStream;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * GPS RINEX-O output stream.
 */
public class RinexOStream extends RinexStream<RinexOHeaderStrings> {

	private static final String sdfEpoch =  " YY MM DD HH mm ss.ccc0000",
	        sdfEpochD = " YY MM DD HH mm",
			sdfHeaderTOFO = "  YYYY    MM    DD    HH    mm   ss.ccc0000";

	/**
	 * Becomes true once the header is written; bands and rawValues are not changed after that.
	 */
	private boolean headerComplete = false;
	/**
	 * EnumSet iterates in declaration order, so columns run pseudorange, phase, Doppler, signal
	 * strength.
	 */
	private final EnumSet<RawValue> rawValues = EnumSet.noneOf(RawValue.class);
	/**
	 * Insertion order 1, 2, 5 fixes the band-major column order.
	 */
	private final Set<Integer> bands = new LinkedHashSet<>();
	private IRawData lastRawData = null;
	/**
	 * Reference spacing, in gpsTime units (treated as milliseconds), updated whenever the spacing
	 * changes.
	 */
	private long lastInterval;

	public final boolean compatibilityMode = true;
	/**
	 * When true, the filename's session character is '0' instead of an hour letter.
	 */
	public boolean daily = false;

	public RinexOStream(@NotNull PrintStream output) {
		super(output);
	}

	/**
	 * Gets whether base RINEX header has been (over)written.
	 * @return flag whether base RINEX header has been (over)written.
	 */
	public boolean isHeaderComplete() {
		return headerComplete;
	}

	/**
	 * Adds a data row to the RINEX file.
	 * @param rawData data row
	 */
	public void acceptData(IRawData rawData) {
		if (headerComplete) {
			writeData(rawData);
		}
		else {
			if (headerStrings == null) {
				throw new IllegalStateException("Header not prepared");
			}
			// On the first epoch nothing is written; it is only kept in lastRawData below, so a
			// single-epoch input produces no output.
			if (lastRawData != null) {
				writeHeader(rawData);
				headerComplete = true;
				// lastRawData is cleared while the first epoch is written, so it gets no spacing
				// check and flag 0. It is then restored so the second epoch is compared against
				// it.
				IRawData tmp = lastRawData;
				lastRawData = null;
				writeData(tmp);
				lastRawData = tmp;
				writeData(rawData);
			}
		}

		lastRawData = rawData;
	}

	private void writeHeader(IRawData rawData) {
		boolean glo = RawDataUtils.hasGnss(rawData, SatSystem.GLONASS) || RawDataUtils.hasGnss(lastRawData, SatSystem.GLONASS),
				gps = RawDataUtils.hasGnss(rawData, SatSystem.GPS) || RawDataUtils.hasGnss(lastRawData, SatSystem.GPS);

		String odata;

		if (glo && gps) {
			odata = "M (MIXED)";
		} else if (glo) {
			odata = "R (GLONASS)";
		} else if (gps) {
			odata = "G (GPS)";
		} else {
			throw new IllegalArgumentException("Raw data has no GPS and no GLONASS pseudoranges");
		}

		for (int i : new int[] {1, 2, 5}) {
			if (RawDataUtils.hasL(rawData, i) || RawDataUtils.hasL(lastRawData, i)) {
				bands.add(i);
			}
		}

		if (bands.isEmpty()) {
			throw new IllegalArgumentException("Raw data has no L1/L2/L5 pseudoranges");
		}

		// A kind is kept if any satellite in either epoch yields a non-null value on any chosen
		// band; the labelled break stops at the first hit.
		for (RawValue value : RawValue.values()) {
			boolean success = false;

			L:
			for (Integer i : bands) {
				for (int j = 0; j < rawData.numSatellites(); ++j) {
					if (value.extract(i, rawData.satellite(j)) != null) {
						success = true;
						break L;
					}
				}
				for (int j = 0; j < lastRawData.numSatellites(); ++j) {
					if (value.extract(i, lastRawData.satellite(j)) != null) {
						success = true;
						break L;
					}
				}
			}

			if (success) {
				rawValues.add(value);
			}
		}

		Datetime tofo = new Datetime(GnssUtils.gps2unix(lastRawData.gpsTime()));
		// Session letter from the first epoch's hour: hour 0 gives 'a', hour 3 gives 'd'.
		char doy = daily ? '0' : (char) (tofo.hour() + 'a');
		filename = String.format("%s%03d%c.%02do",
				(headerStrings.stationId.length() >= 4) ? headerStrings.stationId.substring(0, 4) : headerStrings.stationId,
				tofo.dayOfYear(), doy, tofo.year() % 100)
				.toLowerCase();
		if (outputFilename) {
			output.println(getFilename());
		}

		genericHeader("OBSERVATION DATA", odata, 2.1);
		headerStringF("MARKER NAME", "%-60s", headerStrings.markerName);
		headerStringF("MARKER NUMBER", "%-20s", headerStrings.markerNumber);
		headerStringF("OBSERVER / AGENCY", "%-20s%-40s", headerStrings.observer, headerStrings.agency);
		headerStringF("REC # / TYPE / VERS", "%-20s%-20s%-20s", headerStrings.receiverNumber, headerStrings.receiverType, headerStrings.receiverVersion);
		headerStringF("ANT # / TYPE", "%-20s%-20s", headerStrings.antennaNumber, headerStrings.antennaType);
		headerStringF("APPROX POSITION XYZ", "%14.4f%14.4f%14.4f", headerStrings.approxX, headerStrings.approxY, headerStrings.approxZ);
		headerStringF("ANTENNA: DELTA H/E/N", "%14.4f%14.4f%14.4f", headerStrings.antennaDeltaH, headerStrings.antennaDeltaE, headerStrings.antennaDeltaN);
		headerStringF("WAVELENGTH FACT L1/2", "%6d%6d", RawDataUtils.hasL(rawData, 1) || RawDataUtils.hasL(lastRawData, 1) ? 1 : 0, RawDataUtils.hasL(rawData, 2) || RawDataUtils.hasL(lastRawData, 2) ? 1 : 0);

		// Each type takes six characters: four spaces, a code letter and the band. With bands 1
		// and 2 and all four kinds this gives C1 L1 D1 S1 P2 L2 D2 S2, eight types on one line.
		String obs = "";
		for (Integer band : bands) {
			for (RawValue value : rawValues) {
				obs += "    " + value.code(band) + band;
			}
		}
		headerStringF("# / TYPES OF OBSERV", "%6d%s", bands.size() * rawValues.size(), obs.substring(0, Math.min(54, obs.length())));
		// Codes past the ninth go on continuation lines, nine per line.
		for (int i = 54; i < obs.length(); i += 54) {
			headerStringF("# / TYPES OF OBSERV", "%6s%s", "", obs.substring(i, Math.min(i + 54, obs.length())));
		}

		// Interval is the gap between the first two epochs, printed in seconds: 1000 gives 1.000.
		lastInterval = rawData.gpsTime() - lastRawData.gpsTime();
		headerStringF("INTERVAL", "%10.3f", lastInterval * .001);
		headerStringF("TIME OF FIRST OBS", "%s%5s%3s", tofo.format(sdfHeaderTOFO).toUpperCase(), "", "GPS");
		headerStringF("LEAP SECONDS", "%6d", headerStrings.leapSeconds);
		headerString("END OF HEADER", "");
	}

	/**
	 * Adds a data row to the RINEX file.
	 * @param data raw GPS data row
	 */
	private void writeData(IRawData data) {
		// Epoch/time
		String epochTime = new Datetime(GnssUtils.gps2unix(data.gpsTime())).format(sdfEpochD)
				+ String.format(Locale.ENGLISH, "%11.7f", (data.gpsTime() % 60000L) / 1000d);

		// Detect epoch flags
		int epochFlag = 0, nPrns = 0;
		// Flag 1 means the gap grew, e.g. steps of 1000 then 3000. The new gap becomes the
		// reference, so a return to 1000 prints flag 0.
		if (lastRawData != null) {
			long interval = data.gpsTime() - lastRawData.gpsTime();
			if (interval != lastInterval) {
				epochFlag = (interval > lastInterval) ? 1 : 0;
				lastInterval = interval;
			}
		}

		// Print data
		output.print(epochTime);

		// Extract PRNs
		IRawSatData[] sats = new IRawSatData[62];
		// Bucketing by id into 62 slots sorts satellites by id. Ids 62 and up are dropped with a
		// warning, and a repeated id replaces the earlier entry without being counted again.
		for (int i = 0; i < data.numSatellites(); ++i) {
			IRawSatData sat = data.satellite(i);

			if (sat.id() < sats.length) {
				if (sats[sat.id()] == null) {
					++nPrns;
				}
				else {
					System.err.printf("WARNING: duplicate observation for id %d at epoch %d (%s)\n", sat.id(), data.gpsTime(),
							GnssUtils.gps2date(data.gpsTime()));
				}

				sats[sat.id()] = sat;
			}
			else {
				System.err.printf("WARNING: Unsupported id %d at epoch %d (%s)\n", sat.id(), data.gpsTime(),
						GnssUtils.gps2date(data.gpsTime()));
			}
		}
		output.printf("  %1d%3d", epochFlag, nPrns);

		int iPrn = 0;
		for (IRawSatData sat : sats) {
			if (sat == null) {
				continue;
			}
			++iPrn;

			// Ids 38 and up print as GLONASS, renumbered so that 38 becomes R01; lower ids print
			// as GPS.
			if (sat.id() >= 38) {
				output.printf("R%02d", sat.id() - 37);
			}
			else {
				output.printf("G%02d", sat.id());
			}

			// Twelve satellites per line; continuation lines start after 32 blank columns.
			if (iPrn % 12 == 0 && iPrn < nPrns) {
				output.printf("%12s\r\n%32s", "", "");
			}
		}

		// Pads the last line to twelve slots: 14 satellites leave 10 blank slots, while 12 or 0
		// leave none.
		for (int i = 0; i < (12 - nPrns % 12) % 12; ++i) {
			output.print("   ");
		}
		output.printf("%12s\r\n", "");

		// Print observations
		for (IRawSatData sat : sats) {
			if (sat == null) {
				continue;
			}

			int nObsType = 0;
			int maxObsType = bands.size() * rawValues.size();
			for (Integer band : bands) {
				for (RawValue value : rawValues) {
					++nObsType;

					Double d = value.extract(band, sat);
					if (d != null) {
						output.printf(Locale.ENGLISH, "%14.3f", d);

						if (value == RawValue.CNO) {
							output.print("  ");
						}
						else {
							// A measurement is followed by a '0' indicator and a strength digit of
							// cno/6 capped at 9, e.g. 45 gives 7 and 60 gives 9; the strength
							// value itself gets two blanks instead.
							output.print("0");

							if (sat.cno(band) != null) {
								int cno = (int) (sat.cno(band) / 6.);
								if (cno > 9)
									cno = 9;
								output.print(cno);
							}
							else {
								output.print("0");
							}
						}
					}
					else {
						// A missing value fills its whole 16-character slot with blanks.
						output.printf("%16s", "");
					}

					// Five fields per line: eight types print as five, then three.
					if (nObsType % 5 == 0 && nObsType != maxObsType) {
						output.print("\r\n");
					}
				}
			}

			output.print("\r\n");
		}
	}

	/**
	 * code gives the RINEX letter for a band; extract returns null when the satellite lacks that
	 * value, which the writer treats as absent.
	 */
	enum RawValue {
		PSEUDORANGE {
			@Override
			public String code(int band) {
				// The band 2 pseudorange is labelled P, every other band C.
				return band == 2 ? "P" : "C";
			}

			@Override
			public Double extract(int band, IRawSatData src) {
				return src.pseudorange(band);
			}
		},

		PHASE {
			@Override
			public String code(int band) {
				return "L";
			}

			@Override
			public Double extract(int band, IRawSatData src) {
				return src.phase(band);
			}
		},

		DOPPLER {
			@Override
			public String code(int band) {
				return "D";
			}

			@Override
			public Double extract(int band, IRawSatData src) {
				return src.doppler(band);
			}
		},

		CNO {
			@Override
			public String code(int band) {
				return "S";
			}

			@Override
			public Double extract(int band, IRawSatData src) {
				return src.cno(band);
			}
		};

		public abstract String code(int band);

		public abstract Double extract(int band, IRawSatData src);
	}

}
