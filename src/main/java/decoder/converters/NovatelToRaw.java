/*
 * Turns NovAtel RANGE and RANGECMP logs into one raw-data epoch stamped with the GPS time built
 * from the header week and milliseconds. Each observation row becomes one band of a per-satellite
 * record. A record is flushed when the satellite id changes, so rows for one satellite must be
 * adjacent; split rows would produce two records for it. Carrier phase is stored as the negated
 * ADR value. The RANGE path reads fields directly and takes the signal type from the channel
 * tracking status.
 */
package decoder.converters;

import decoder.novatel.NovatelMessage;
import decoder.novatel.messages.RangeBody;
import decoder.novatel.messages.RangecmpBody;

import gnss.GnssUtils;
import gnss.SatSystem;
import gnss.data.IRawData;
import gnss.data.impl.SimpleRawData;
import gnss.data.impl.SimpleRawSatData;

public class NovatelToRaw {

	/**
	 * Only static methods; no instances.
	 */
	private NovatelToRaw() {
	}

	public static IRawData rangecmpToRaws(NovatelMessage<RangecmpBody> rangecmp) {
		RangecmpBody rangebody = rangecmp.body;

		long msg_gpstime = GnssUtils.constructGpsTime(rangecmp.header.week.get(), rangecmp.header.ms.get());
		SimpleRawData raws = new SimpleRawData(msg_gpstime);

		SimpleRawSatData raw = null;

		for (RangecmpBody.Observation obs : rangebody.obs) {
			int id = RangeBody.novatelPrnToId(obs.ctsSatelliteSystem(), obs.PRN.get());

			// Grouping by change of id: rows with ids 5, 5, 12 give a record for 5 with two bands,
			// then a record for 12 with one band.
			if (raw == null || raw.id() != id) {
				if (raw != null) {
					raws.add(raw);
				}
				// The first row of a satellite fills band 0 through setBand, and later rows append
				// through addBand.
				raw = new SimpleRawSatData(id, 1);

				int sigtype_code = obs.ctsSignalType();
				raw.setBand(0, RangeBody.getRawSignalType(obs.ctsSatelliteSystem(), sigtype_code),
						obs.psr(), -obs.adr(), obs.dopp(), obs.CNo(), obs.locktime());
			} else {
				int sigtype_code = obs.ctsSignalType();
				raw.addBand(RangeBody.getRawSignalType(obs.ctsSatelliteSystem(), sigtype_code),
						obs.psr(), -obs.adr(), obs.dopp(), obs.CNo(), obs.locktime());
			}
		}

		// Flushes the last open record. An empty observation list gives an epoch with no
		// satellites.
		if (raw != null) {
			raws.add(raw);
		}

		return raws;
	}

	public static IRawData rangeToRaws(NovatelMessage<RangeBody> range) {
		RangeBody rangebody = range.body;

		long msg_gpstime = GnssUtils.constructGpsTime(range.header.week.get(), range.header.ms.get());
		SimpleRawData raws = new SimpleRawData(msg_gpstime);

		SimpleRawSatData raw = null;

		for (RangeBody.Observation obs : rangebody.obs) {
			int id = RangeBody.novatelPrnToId(obs.ctsSatelliteSystem(), obs.PRN.get());
			// A bad id is only printed; the row is still grouped and stored under that id.
			if (id < 0 || SatSystem.byId(id) == null) {
				System.out.printf("Bad novatel prn %d:%d -> %d", obs.ctsSatelliteSystem(), obs.PRN.get(), id);
			}

			if (raw == null || raw.id() != id) {
				if (raw != null) {
					raws.add(raw);
				}
				raw = new SimpleRawSatData(id, 1);

				// Signal type is bits 21 to 25 of the status word, for example 0x00A00000 >> 21 =
				// 5, then masked to 5.
				int sigtype_code = (int) ((obs.ch_tr_status.get() >> 21) & 0x1f);
				raw.setBand(0, RangeBody.getRawSignalType(obs.ctsSatelliteSystem(), sigtype_code),
						obs.psr.get(), -obs.adr.get(), (double) obs.dopp.get(), (double) obs.CNo.get(), (double) obs.locktime.get());
			} else {
				int sigtype_code = (int) ((obs.ch_tr_status.get() >> 21) & 0x1f);
				raw.addBand(RangeBody.getRawSignalType(obs.ctsSatelliteSystem(), sigtype_code),
						obs.psr.get(), -obs.adr.get(), (double) obs.dopp.get(), (double) obs.CNo.get(), (double) obs.locktime.get());
			}
		}

		if (raw != null) {
			raws.add(raw);
		}

		return raws;
	}
}
