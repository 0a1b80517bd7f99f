package decoder.converters;

import decoder.rtcm3.Rtcm3Message;
import decoder.rtcm3.messages.Body1004;
import decoder.rtcm3.messages.Body1006;
import decoder.rtcm3.messages.Body1008;
import decoder.rtcm3.messages.Body1012;

import gnss.GnssUtils;
import gnss.SatSystem;
import gnss.data.IRawData;
import gnss.data.IRawSatData;

/**
 * Utility class for creating RTCM messages
 *
 */
public class RawToRtcm3 {
	/**
	 * Disable constructor, don't allow instantiation
	 */
	private RawToRtcm3() {
	}
	
	/**
	 * Generate RTCM message 1008
	 * @param antenna_descriptor    antenna descriptor
	 * @param refstn_id    reference station ID
	 * @param antenna_serial    antenna serial number
	 * @param antenna_setupid    antenna setup ID
	 * @return Rtcm3Message for message type 1008
	 */
	public static Rtcm3Message<Body1008> rawToRtcm1008(String antenna_descriptor, int refstn_id, String antenna_serial, int antenna_setupid) {
		// A null descriptor or serial is sent as an empty string with a zero counter, so the
		// length calls below always have a string to work on.
		if( antenna_descriptor == null ) antenna_descriptor = "";
		if( antenna_serial == null ) antenna_serial = "";
		Body1008 body = new Body1008();
		// The body is sized from the two string lengths before the message and its buffer are
		// created. Every builder here keeps the same order: reserve, create the buffer, set the
		// fields, then call complete last.
		body.reserve(antenna_descriptor.length(), antenna_serial.length());
		Rtcm3Message<Body1008> msg = new Rtcm3Message<>(body);
		msg.createBuffer();
		body.refstn_id.set(refstn_id);
		body.descriptor_counter.set(antenna_descriptor.length());
		body.antenna_descriptor.set(antenna_descriptor);
		body.serial_number_counter.set(antenna_serial.length());
		body.antenna_serial_number.set(antenna_serial);
		body.antenna_setup_id.set(antenna_setupid);
		msg.complete();
		return msg;
	}

	/**
	 * Generate RTCM message 1006
	 * @param antenna_x    antenna X coordinate (meters)
	 * @param antenna_y    antenna Y coordinate (meters)
	 * @param antenna_z    antenna Z coordinate (meters)
	 * @param antenna_height    antenna height (meters)
	 * @param gps_ind    is the message containing GPS data flag
	 * @param glo_ind    is the message containing GLONASS data flag
	 * @param refstn_id    reference station ID
	 * @return Rtcm3Message for message type 1006
	 */
	public static Rtcm3Message<Body1006> rawToRtcm1006(double antenna_x, double antenna_y, double antenna_z, double antenna_height, boolean gps_ind, boolean glo_ind, int refstn_id) {
		Body1006 body = new Body1006();
		Rtcm3Message<Body1006> msg = new Rtcm3Message<>(body);
		msg.createBuffer();
		body.ant_x.fromDouble(antenna_x);
		body.ant_y.fromDouble(antenna_y);
		body.ant_z.fromDouble(antenna_z);
		body.ant_hgt.fromDouble(antenna_height);
		// Galileo, single-oscillator and ITRF year are always sent as false, false and 0, and the
		// station is always marked as a reference station, whatever the caller passes.
		body.gal_ind.set(false);
		body.glo_ind.set(glo_ind);
		body.gps_ind.set(gps_ind);
		body.itrf_year.set(0);
		body.ref_stn_ind.set(true);
		body.refstn_id.set(refstn_id);
		body.single_osc_ind.set(false);
		msg.complete();
		return msg;
	}

	/**
	 * Generate RTCM message 1012
	 * @param sats    list of satellite data (only GLONASS satellites are used)
	 * @param gpstime    time in GPS format (milliseconds)
	 * @param refstn_id    reference station ID
	 * @return Rtcm3Message for message type 1012
	 */
	public static Rtcm3Message<Body1012> rawToRtcm1012(IRawData sats, long gpstime, int refstn_id) {
		Body1012 body = new Body1012();
		// The first pass only counts GLONASS satellites so the body can be sized. The fill loop
		// below must pick exactly the same satellites, or si runs past the reserved slots or
		// leaves some unset.
		int nglo = 0, i;
		for( i = 0; i < sats.numSatellites(); i++ ) {
			if( SatSystem.GLONASS.hasId(sats.satellite(i).id()) ) nglo++;
		}
		body.reserve(nglo);
		Rtcm3Message<Body1012> msg = new Rtcm3Message<>(body);
		msg.createBuffer();
		body.refstn_id.set(refstn_id);
		// The epoch is the millisecond-of-week of gpstime, converted to GLONASS time with the GPS
		// week taken from the same value.
		body.glo_epoch.set(GnssUtils.gpsms2gloms(GnssUtils.extractMs(gpstime), GnssUtils.extractGpsWeek(gpstime)));
		body.num_sat.set(nglo);
		int si = 0;
		for( i = 0; i < sats.numSatellites(); i++ ) {
			IRawSatData rawsat = sats.satellite(i);
			if( !SatSystem.GLONASS.hasId(rawsat.id()) ) continue;
			Body1012.Body1012Sat bsat = body.sats[si];
			// All bands start flagged invalid, and only the data written below replaces that.
			bsat.setL1invalid();
			bsat.setL2codeInvalid();
			bsat.setL2phaseInvalid();
			// Rtcm3ToRaw adds the offset of 37 back, so id 40 is sent as 3. The frequency channel
			// is then looked up from this reduced id.
			bsat.sat_id.set(rawsat.id() - 37);
			bsat.sat_freq.fromInt(GnssUtils.gloFreqBand((int)bsat.sat_id.get()));
			if( rawsat.signal(1) != null ) switch( rawsat.signal(1) ) {
			case GLO_L1_CA:
				bsat.l1code_ind.set(0);
				break;
			case GLO_L1_P:
				bsat.l1code_ind.set(1);
				break;
			// For any other signal the code indicator is left as the body already holds it.
			default:
				break;
			}
			if( rawsat.signal(2) != null ) switch( rawsat.signal(2) ) {
			case GLO_L2_CA:
				bsat.l2code_ind.set(0);
				break;
			case GLO_L2_P:
				bsat.l2code_ind.set(1);
				break;
			default:
				break;
			}
			// L1 is written only when an L1 phase exists. L2 pseudorange is written only after L1,
			// and L2 phase only after the L2 pseudorange. A missing lock time is sent as 0.
			if( rawsat.phase(1) != null ) {
				bsat.setL1Pseudorange(rawsat.pseudorange(1));
				bsat.setL1Phase(rawsat.phase(1));
				Double locktime = rawsat.locktime(1);
				bsat.l1locktime.setLocktime(locktime != null? locktime.intValue() : 0);
				if( rawsat.pseudorange(2) != null ) {
					bsat.setL2Pseudorange(rawsat.pseudorange(2));
					if( rawsat.phase(2) != null ) {
						bsat.setL2Phase(rawsat.phase(2));
						locktime = rawsat.locktime(2);
						bsat.l2locktime.setLocktime(locktime != null ? locktime.intValue() : 0);
					}
				}
			}
			// Carrier-to-noise is written even when no band data was set above.
			if( rawsat.cno(1) != null ) bsat.l1cnr.fromDouble(rawsat.cno(1));
			if( rawsat.cno(2) != null ) bsat.l2cnr.fromDouble(rawsat.cno(2));
			
			si++;
		}
		msg.complete();
		return msg;
	}
	
	/**
	 * Generate RTCM message 1004
	 * @param sats    list of satellite data
	 * @param gpstime    time in GPS format (milliseconds)
	 * @param sync_gnss    does the message contain synchronous GNSS data flag
	 * @param refstn_id    reference station ID
	 * @return Rtcm3Message for message type 1004
	 */
	public static Rtcm3Message<Body1004> rawToRtcm1004(IRawData sats, long gpstime, boolean sync_gnss, int refstn_id) {
		int ngps = 0, i;
		for( i = 0; i < sats.numSatellites(); i++ ) {
			if( SatSystem.GPS.hasId(sats.satellite(i).id()) ) ngps++;
		}
		Body1004 body = new Body1004();
		body.reserve(ngps);
		Rtcm3Message<Body1004> msg = new Rtcm3Message<>(body);
		msg.createBuffer();
		// Only the millisecond-of-week is sent, and the week is dropped.
		body.gps_epoch.set(GnssUtils.extractMs(gpstime));
		body.gps_div_smooth.set(false);
		body.gps_smooth_int.set(0);
		body.synch_gnss.set(sync_gnss);
		body.refstn_id.set(refstn_id);
		body.num_sat.set(ngps);
		int si = 0;
		for( i = 0; i < sats.numSatellites(); i++ ) {
			IRawSatData rawsat = sats.satellite(i);
			if( !SatSystem.GPS.hasId(rawsat.id()) ) continue;
			Body1004.Body1004Sat bsat = body.sats[si];
			bsat.setL1invalid();
			bsat.setL2codeInvalid();
			bsat.setL2phaseInvalid();
			bsat.sat_id.set(rawsat.id());
			if( rawsat.signal(1) != null ) switch( rawsat.signal(1) ) {
			case GPS_L1_CA:
				bsat.l1code_ind.set(0);
				break;
			case GPS_L1_PY:
				bsat.l1code_ind.set(1);
				break;
			default:
				break;
			}
			if( rawsat.signal(2) != null ) switch( rawsat.signal(2) ) {
			case GPS_L2_C:
				bsat.l2code_ind.set(0);
				break;
			case GPS_L2_PY_DIRECT:
				bsat.l2code_ind.set(1);
				break;
			case GPS_L2_PY_CROSS:
				bsat.l2code_ind.set(2);
				break;
			case GPS_L2_PY_CORRELATED:
				bsat.l2code_ind.set(3);
				break;
			default:
				break;
			}
			// Unlike 1012, L1 is written here whenever an L1 signal type is known, not only when a
			// phase is present.
			if( rawsat.signal(1) != null ) {
				bsat.setL1Pseudorange(rawsat.pseudorange(1));
				if( rawsat.phase(1) != null ) bsat.setL1Phase(rawsat.phase(1));
				Double locktime = rawsat.locktime(1);
				bsat.l1locktime.setLocktime(locktime != null ? locktime.intValue() : 0);
				if( rawsat.pseudorange(2) != null ) {
					bsat.setL2Pseudorange(rawsat.pseudorange(2));
					if( rawsat.phase(2) != null ) {
						bsat.setL2Phase(rawsat.phase(2));
						locktime = rawsat.locktime(2);
						bsat.l2locktime.setLocktime(locktime != null ? locktime.intValue() : 0);
					}
				}
			}
			if( rawsat.cno(1) != null ) bsat.l1cnr.fromDouble(rawsat.cno(1));
			if( rawsat.cno(2) != null ) bsat.l2cnr.fromDouble(rawsat.cno(2));
			
			si++;
		}
		msg.complete();
		return msg;
	}
}
