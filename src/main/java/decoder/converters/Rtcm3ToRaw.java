/*
 * Turns decoded RTCM3 observation messages back into SimpleRawData epochs, with one satellite
 * record for each entry in the message body. Each converter first rebuilds a full GPS timestamp
 * from the body's epoch field and the caller's ref_time. It then maps the code indicators to
 * RawSignal values through the helpers at the end and copies pseudorange, phase, carrier-to-noise
 * and minimum lock time for each band. The GLONASS converters fill fixed band slots, while the GPS
 * converters append only the bands whose validity flags are set.
 */
package decoder.converters;

import decoder.rtcm3.Rtcm3Message;
import decoder.rtcm3.messages.Body1002;
import decoder.rtcm3.messages.Body1004;
import decoder.rtcm3.messages.Body1010;
import decoder.rtcm3.messages.Body1012;

import gnss.GnssUtils;
import gnss.RawSignal;
import gnss.data.impl.SimpleRawData;
import gnss.data.impl.SimpleRawSatData;

import java.sql.SQLException;

/**
 * Utility class to convert RTCM3 messages into IRawData objects.
 *
 */
public class Rtcm3ToRaw {
	/**
	 * Disable constructor, don't allow instantiation
	 */
	private Rtcm3ToRaw() {
	}
	
	/**
	 * Convert RTCM message 1012 into IRawData
	 * @param msg1012 RTCM message
	 * @param ref_time reference time (milliseconds)
	 * @return IRawData object
	 */
	public static SimpleRawData rtcm1012toRaw(Rtcm3Message<Body1012> msg1012, long ref_time) {
		Body1012 body = msg1012.body;
		// The GLONASS epoch becomes GPS milliseconds using the GPS week taken from ref_time, and
		// addGuessedDays then combines that with ref_time to give the message's absolute time.
		long msg_gpstime = GnssUtils.addGuessedDays(ref_time, GnssUtils.gloms2gpsms(body.glo_epoch.get(), GnssUtils.extractGpsWeek(ref_time)));
		SimpleRawData raw = new SimpleRawData(msg_gpstime);
		for( Body1012.Body1012Sat sat : body.sats ) {
			// Adding 37 reverses the subtraction in rawToRtcm1012, so the id falls back into the
			// range that SatSystem.GLONASS.hasId accepts; two slots hold L1 and L2.
			SimpleRawSatData satdata = new SimpleRawSatData(37 + (int)sat.sat_id.get(), 2);
			// Both bands are set without checking the body's validity flags, so values the message
			// marks invalid are copied exactly as the getters return them.
			satdata.setBand(0, signalTypeGlonassL1(sat.l1code_ind.get()), sat.getL1Pseudorange(), sat.getL1Phase(),
					null, sat.l1cnr.toDouble(), (double)sat.l1locktime.getMinLocktime());
			satdata.setBand(1, signalTypeGlonassL2(sat.l2code_ind.get()), sat.getL2Pseudorange(), sat.getL2Phase(),
					null, sat.l2cnr.toDouble(), (double)sat.l2locktime.getMinLocktime());
			raw.add(satdata);
		}
		return raw;
	}
	
	/**
	 * Convert RTCM message 1010 into IRawData
	 * @param msg1010 RTCM message
	 * @param ref_time reference time (milliseconds)
	 * @return IRawData object
	 * @throws SQLException
	 */
	public static SimpleRawData rtcm1010toRaw(Rtcm3Message<Body1010> msg1010, long ref_time) throws SQLException {
		Body1010 body = msg1010.body;
		long msg_gpstime = GnssUtils.addGuessedDays(ref_time, GnssUtils.gloms2gpsms(body.glo_epoch.get(), GnssUtils.extractGpsWeek(ref_time)));
		SimpleRawData raw = new SimpleRawData(msg_gpstime);
		for( Body1010.Body1010Sat sat : body.sats ) {
			// A single slot, because this body carries only L1 data.
			SimpleRawSatData satdata = new SimpleRawSatData(37 + (int)sat.sat_id.get(), 1);
			satdata.setBand(0, signalTypeGlonassL1(sat.l1code_ind.get()), sat.getL1Pseudorange(), sat.getL1Phase(),
					null, sat.l1cnr.toDouble(), (double)sat.l1locktime.getMinLocktime());
			raw.add(satdata);
		}
		return raw;
	}

	/**
	 * Convert RTCM message 1004 into IRawData
	 * @param msg1004 RTCM message
	 * @param ref_time reference time (milliseconds)
	 * @return IRawData object
	 */
	public static SimpleRawData rtcm1004toRaw(Rtcm3Message<Body1004> msg1004, long ref_time) {
		Body1004 body = msg1004.body;
		// The 1004 epoch is a time of week, and addGuessedWeek pairs it with ref_time to form the
		// absolute message time.
		long msg_gpstime = GnssUtils.addGuessedWeek(ref_time, body.gps_epoch.get());
		SimpleRawData raw = new SimpleRawData(msg_gpstime);
		for( Body1004.Body1004Sat sat : body.sats ) {
			SimpleRawSatData data = new SimpleRawSatData((int)sat.sat_id.get(), 0);
			RawSignal signal = signalTypeGpsL1(sat.l1code_ind.get());
			// Bands are appended only when valid, yet the satellite is still added to raw even if
			// neither band was appended.
			if( sat.isL1valid() ) {
				data.addBand(signal, sat.getL1Pseudorange(), sat.getL1Phase(), null, sat.l1cnr.toDouble(), (double)sat.l1locktime.getMinLocktime());
			}
			signal = signalTypeGpsL2(sat.l2code_ind.get());
			if( sat.isL2codeValid() ) {
				// L2 phase is passed as null when its flag is invalid, even though the L2 code and
				// pseudorange are valid.
				data.addBand(signal, sat.getL2Pseudorange(), sat.isL2phaseValid()? sat.getL2Phase():null, null, sat.l2cnr.toDouble(), (double)sat.l2locktime.getMinLocktime());
			}
			raw.add(data);
		}
		return raw;
	}

	/**
	 * Convert RTCM message 1002 into IRawData
	 * @param msg1002 RTCM message
	 * @param ref_time reference time (milliseconds)
	 * @return IRawData object
	 */
	public static SimpleRawData rtcm1002toRaw(Rtcm3Message<Body1002> msg1002, long ref_time) {
		Body1002 body = msg1002.body;
		long msg_gpstime = GnssUtils.addGuessedWeek(ref_time, body.gps_epoch.get());
		SimpleRawData raw = new SimpleRawData(msg_gpstime);
		for( Body1002.Body1002Sat sat : body.sats ) {
			SimpleRawSatData data = new SimpleRawSatData((int)sat.sat_id.get(), 0);
			RawSignal signal = signalTypeGpsL1(sat.l1code_ind.get());
			if( sat.isL1valid() ) {
				data.addBand(signal, sat.getL1Pseudorange(), sat.getL1Phase(), null, sat.l1cnr.toDouble(), (double)sat.l1locktime.getMinLocktime());
			}
			raw.add(data);
		}
		return raw;
	}
	
	//conversion helper methods
	
	public static RawSignal signalTypeGlonassL1(long c) {
		// Any nonzero indicator maps to P, and RawToRtcm3 writes 0 for C/A and 1 for P, so the two
		// directions agree.
		return c == 0 ? RawSignal.GLO_L1_CA : RawSignal.GLO_L1_P;
	}
	
	public static RawSignal signalTypeGlonassL2(long c) {
		return c == 0 ? RawSignal.GLO_L2_CA : RawSignal.GLO_L2_P;
	}
	
	public static RawSignal signalTypeGpsL1(long c) {
		return c == 0 ? RawSignal.GPS_L1_CA : RawSignal.GPS_L1_PY;
	}
	
	public static RawSignal signalTypeGpsL2(long c) {
		switch( (int)c ) {
		// The default case falls through to case 0, so an out-of-range indicator such as 5 yields
		// GPS_L2_C.
		default:
		case 0:
			return RawSignal.GPS_L2_C;
		case 1:
			return RawSignal.GPS_L2_PY_DIRECT;
		case 2:
			return RawSignal.GPS_L2_PY_CROSS;
		case 3:
			return RawSignal.GPS_L2_PY_CORRELATED;
		}
	}
}
