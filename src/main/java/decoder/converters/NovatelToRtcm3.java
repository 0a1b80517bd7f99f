/*
 * Builds RTCM 3 GPS 1004 and GLONASS 1012 observation messages from the RANGE log last passed to
 * putRange, tagged with refstn_id (0 unless set). putRange must be called before either getter.
 * Each getter counts L1 rows to size the satellite slots and marks every slot invalid. It then
 * fills L1 data from each L1 row in turn and fills L2 data from following non-L1 rows of the same
 * satellite. Finally it calls complete on the new message.
 */
package decoder.converters;

import decoder.novatel.NovatelMessage;
import decoder.novatel.messages.RangeBody;
import decoder.rtcm3.Rtcm3Message;
import decoder.rtcm3.messages.Body1004;
import decoder.rtcm3.messages.Body1012;

import gnss.GnssUtils;

public class NovatelToRtcm3 {

	private NovatelMessage<RangeBody> range;
	private int refstn_id;

	public NovatelToRtcm3() {
	}

	public void putRange(NovatelMessage<RangeBody> range) {
		this.range = range;
	}

	public void setRefstn_id(int refstn_id) {
		this.refstn_id = refstn_id;
	}

	public Rtcm3Message<Body1004> getRtcm1004() {
		Body1004 body = new Body1004();

		int ngps = 0;

		for (RangeBody.Observation obs : range.body.obs) {
			// Counts the L1 rows with PRN 1 to 32, and that count sizes the satellite
			// slots.
			if (obs.PRN.get() >= 1 && obs.PRN.get() <= 32 && obs.ctsSignalType() == 0) {
				ngps++;
			}
		}

		// reserve sets the slot count before createBuffer, and every field set below comes after
		// both.
		body.reserve(ngps);
		body.createBuffer();

		body.num_sat.set(ngps);
		body.refstn_id.set(refstn_id);
		body.synch_gnss.set(false);
		body.gps_div_smooth.set(false);
		body.gps_smooth_int.set(0L);
		// The epoch is the header's GPS milliseconds taken as is.
		body.gps_epoch.set(range.header.ms.get());

		// Slots start invalid, so a satellite with no matching L2 row keeps its L2 fields invalid.
		for (int i = 0; i < ngps; i++) {
			body.sats[i].setL1invalid();
			body.sats[i].setL2codeInvalid();
			body.sats[i].setL2phaseInvalid();
		}

		// Starting at -1 makes the first L1 row land in slot 0. Non-L1 rows seen before any L1 row
		// are dropped by the igps >= 0 test.
		int igps = -1;
		for (RangeBody.Observation obs : range.body.obs) {
			int prn = obs.PRN.get();
			int sig_type = obs.ctsSignalType();
			boolean l1 = (sig_type == 0);

			if (prn >= RangeBody.PRN_GPS_MIN && prn <= RangeBody.PRN_GPS_MAX) {
				if (l1) {
					igps++;
					Body1004.Body1004Sat s = body.sats[igps];
					s.sat_id.set(obs.PRN.get());

					s.l1locktime.setLocktime((int) obs.locktime.get());
					s.setL1Pseudorange(obs.psr.get());
					// Phase uses the negated ADR, as in the raw conversion.
					s.setL1Phase(-obs.adr.get());
					s.l1cnr.fromDouble(obs.CNo.get());
					s.l1code_ind.set(0L);
				}
				else if (igps >= 0) {
					Body1004.Body1004Sat s = body.sats[igps];
					// L2 data is attached only when the row belongs to the satellite in the
					// current slot, so L2 rows must follow their L1 row.
					if (s.sat_id.get() == obs.PRN.get()) {
						s.l2locktime.setLocktime((int) obs.locktime.get());
						s.setL2Pseudorange(obs.psr.get());
						s.setL2Phase(-obs.adr.get());
						s.l2cnr.fromDouble(obs.CNo.get());

						// Maps signal type to the L2 code indicator: 5 gives 1, 9 gives 3, and 0,
						// 17 and every other type give 0.
						switch (sig_type) {
							case 0:
							case 17:
								s.l2code_ind.set(0L);
								break;
							case 5:
								s.l2code_ind.set(1L);
								break;
							case 9:
								s.l2code_ind.set(3L);
								break;
							default:
								s.l2code_ind.set(0L);
						}
					}
				}
			}
		}

		Rtcm3Message<Body1004> msg = new Rtcm3Message<>(body);
		msg.complete();

		return msg;
	}

	/**
	 * GLONASS is taken as PRN 38 to 61 (slot + 37).
	 */
	public Rtcm3Message<Body1012> getRtcm1012() {
		// Counts L1 rows with PRN 38 to 61; that count sizes the GLONASS slots.
		Body1012 body = new Body1012();
		int nglo = 0;

		for (RangeBody.Observation obs : range.body.obs) {
			if (obs.PRN.get() >= 38 && obs.PRN.get() <= 61 && obs.ctsSignalType() == 0) {
				nglo++;
			}
		}

		body.reserve(nglo);
		body.createBuffer();
		// The message number is set explicitly here, unlike in the 1004 path.
		body.message_number.set(1012L);
		body.num_sat.set(nglo);
		body.refstn_id.set(refstn_id);
		body.synch_gnss.set(false);
		body.glo_div_smooth.set(false);
		body.glo_smooth_int.set(0L);
		// The GLONASS epoch is derived from GPS milliseconds and week by gpsms2gloms.
		body.glo_epoch.set(GnssUtils.gpsms2gloms(range.header.ms.get(), range.header.week.get()));

		for (int i = 0; i < nglo; i++) {
			body.sats[i].setL1invalid();
			body.sats[i].setL2codeInvalid();
			body.sats[i].setL2phaseInvalid();
		}

		int iglo = -1;
		for (RangeBody.Observation obs : range.body.obs) {
			int prn = obs.PRN.get();
			int sig_type = obs.ctsSignalType();
			boolean l1 = (sig_type == 0);

			if (prn >= RangeBody.PRN_GLONASS_MIN && prn <= RangeBody.PRN_GLONASS_MAX) {
				// GLONASS
				if (l1) {
					iglo++;
					Body1012.Body1012Sat s = body.sats[iglo];
					// Slot number is PRN minus 37, so PRN 38 becomes slot 1.
					s.sat_id.set(obs.PRN.get() - 37);
					// The frequency channel is stored minus 7, so a glofreq of 7 becomes 0.
					s.sat_freq.fromInt(obs.glofreq.get() - 7);

					s.l1locktime.setLocktime((int) obs.locktime.get());
					s.setL1Pseudorange(obs.psr.get());
					s.setL1Phase(-obs.adr.get());
					s.l1cnr.fromDouble(obs.CNo.get());
					s.l1code_ind.set(0L);
				}
				else if (iglo >= 0) {
					Body1012.Body1012Sat s = body.sats[iglo];
					// Matches against the slot number, because sat_id holds PRN minus 37.
					if (s.sat_id.get() == obs.PRN.get() - 37) {
						s.l2locktime.setLocktime((int) obs.locktime.get());
						s.setL2Pseudorange(obs.psr.get());
						s.setL2Phase(-obs.adr.get());
						s.l2cnr.fromDouble(obs.CNo.get());
						// L2 code indicator is always 0 for GLONASS.
						s.l2code_ind.set(0L);
					}
				}
			}
		}

		Rtcm3Message<Body1012> msg = new Rtcm3Message<>(body);
		msg.complete();
		return msg;
	}
}
