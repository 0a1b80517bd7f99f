/*
 * Encodes raw epochs as RTCM 2 frames: paired phase and pseudorange frames (18 and 19) for each
 * system and band, and a type 3 frame plus two type 22 frames for station position. An instance
 * carries state across calls. The sequence counter advances once per frame in both methods.
 * Per-satellite, per-band lock-time and loss counters detect lock loss between epochs. One
 * instance should therefore feed a single output stream, in epoch order. The constructor flags
 * choose which system and band passes run.
 */
package decoder.converters;

import decoder.rtcm2.Rtcm2Frame;
import decoder.rtcm2.Rtcm2Frame18;
import decoder.rtcm2.Rtcm2Frame19;
import decoder.rtcm2.Rtcm2Frame22;
import decoder.rtcm2.Rtcm2Frame3;

import gnss.GnssUtils;
import gnss.RawSignal;
import gnss.SatSystem;
import gnss.data.IRawData;
import gnss.data.IRawSatData;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class RawToRtcm2 {
	/**
	 * Last seen lock time, keyed by satellite id + 100 * band; for example satellite 5 on band 2
	 * is key 205.
	 */
	private Map<Integer, Double> lockTimes = new HashMap<>();
	/**
	 * Running count of detected lock losses per key. It only grows and is never reset.
	 */
	private Map<Integer, Integer> lockLosses = new HashMap<>();
	private final int refstn_id;
	private final boolean gps, glo;
	private final boolean l2;
	private int seqn;

	public RawToRtcm2(int refstn_id, boolean gps, boolean glo, boolean l2) {
		this.refstn_id = refstn_id;
		this.gps = gps;
		this.glo = glo;
		this.l2 = l2;
	}
	
	public LinkedList<Rtcm2Frame> rawToRtcm1819(IRawData raw) {
		int ngps = 0;
		int nglo = 0;

		for (int i = 0; i < raw.numSatellites(); i++) {
			IRawSatData sat = raw.satellite(i);
			SatSystem system = SatSystem.byId(sat.id());

			boolean l2 = false;

			if (sat.bands() > 1) {
				if (sat.signal(1).bandIdx == 1) {
					if (sat.signal(2).bandIdx == 2) {
						l2 = true;
					}
				}
			}

			switch (system) {
				case GPS:
					ngps++;
					break;
				case GLONASS:
					nglo++;
					break;
			}
		}

		LinkedList<Rtcm2Frame> result = new LinkedList<>();
		Rtcm2Frame19 lastpsr = null;
		
		// fglo 0 is the GPS pass and 1 the GLONASS pass. Disabling GPS starts at 1 and disabling
		// GLONASS stops at 0, so with both off the result is empty. fl2 reads the l2 field here,
		// because the earlier local l2 is out of scope.
		for (int fglo = gps ? 0 : 1; fglo <= (this.glo ? 1 : 0); fglo++) { // 0 or 1
			for (int fl2 = 0; fl2 <= (l2 ? 1 : 0); fl2++) {
				int nsat = 0;
				// Counts satellites of this system that have a signal on this band, so the frames
				// are sized exactly for the slots fidx fills below.
				for (int si = 0; si < raw.numSatellites(); si++) {
					IRawSatData s = raw.satellite(si);
					if ((fglo == 0 ? SatSystem.GPS : SatSystem.GLONASS).hasId(s.id()) && s.signal(fl2 == 0 ? 1 : 2) != null) {
						nsat++;
					}
				}
				Rtcm2Frame18 fphase = new Rtcm2Frame18(nsat);
				Rtcm2Frame19 fpsr = new Rtcm2Frame19(nsat);

				// The GLONASS pass shifts time by the leap seconds in milliseconds; the GPS pass
				// uses GPS time.
				long gpstime = fglo == 0 ? raw.gpsTime() : raw.gpsTime() - 1000 * GnssUtils.leapSeconds(raw.gpsTime());

				fphase.rsidx.setRaw(refstn_id);
				fpsr.rsidx.setRaw(refstn_id);
				// Z-count is seconds into the hour: 3725500 ms gives 125.5 s. gnss_time_us keeps,
				// in microseconds, what the quantised z-count lost.
				fphase.z_count.setDouble((gpstime % 3600000L) / 1000.0);
				fpsr.z_count.setRaw(fphase.z_count.getRaw());
				// The phase and pseudorange frames take consecutive sequence numbers from the
				// shared counter.
				fphase.seqn.setRaw(seqn++);
				fpsr.seqn.setRaw(seqn++);
				fphase.health.setRaw(6L);
				fpsr.health.setRaw(6L);

				// Frequency field is 2 for the L2 pass and 0 for L1.
				fphase.f.setRaw(fl2 == 1 ? 2L : 0L);
				fphase.gnss_time_us.setRaw((long)(((gpstime % 3600000L) / 1000.0 - fphase.z_count.getDouble()) * 1000000));

				fpsr.f.setRaw(fphase.f.getRaw());
				fpsr.sm.setRaw(1L);
				fpsr.gnss_time_us.setRaw(fphase.gnss_time_us.getRaw());

				int fidx = 0;

				for (int si = 0; si < raw.numSatellites(); si++) {
					IRawSatData sat = raw.satellite(si);
					boolean isGps;

					isGps = SatSystem.GPS.hasId(raw.satellite(si).id());

					// Skips satellites of the other pass and of systems other than GPS and
					// GLONASS.
					if ((isGps && fglo == 1) || (!isGps && fglo == 0) || (!isGps && !SatSystem.GLONASS.hasId(sat.id()))) {
						continue;
					}

					int band = fl2 == 0 ? 1 : 2;
					RawSignal signal = sat.signal(band);
					if (signal != null) {
						Rtcm2Frame18.Satellite phasesat = fphase.satellites[fidx];
						Rtcm2Frame19.Satellite psrsat = fpsr.satellites[fidx];

						phasesat.m.setBool(true);
						phasesat.pc.setBool(RawSignal.P_CODE.contains(signal));
						phasesat.g.setBool(!isGps);
						if (isGps) {
							// GPS PRN 32 is sent as 0.
							phasesat.satellite_id.setRaw(sat.id() == 32 ? 0 : sat.id());
						} else {
							phasesat.satellite_id.setRaw(SatSystem.GLONASS.idToIndex(sat.id()));
						}

						phasesat.data_quality.setRaw(0L);

						int mapidx = sat.id() + (100 * band);

						Double prevLockTime = lockTimes.get(mapidx);
						lockTimes.put(mapidx, sat.locktime(band));

						// A first sighting counts as previous lock time 0, so no loss is recorded.
						if (prevLockTime == null) {
							prevLockTime = 0.0;
						}

						Integer contloss = lockLosses.get(mapidx);

						if (contloss == null) {
							contloss = 0;
						}

						// a drop in lock time means the receiver lost lock since the last epoch
						if (prevLockTime > sat.locktime(band)) {
							contloss++;
							lockLosses.put(mapidx, contloss);
						}
						phasesat.loss_of_continuity.setRaw(contloss);

						// Phase is negated, scaled by 256 and reduced modulo 2^32. Values above
						// 2^31 are shifted down into the signed range; for example 1.5 becomes
						// 384. Java % keeps the sign, so negatives stay negative.
						double phr = -sat.phase(band);
						long iphr = (long) (phr * 256);
						iphr %= 0x100000000L;
						if (iphr > 2147483648L) {
							iphr -= 4294967296L;
						}

						phasesat.carrier_phase.setRaw(iphr);

						psrsat.m.setBool(true);
						// The pseudorange slot copies the flags and id from its phase slot.
						psrsat.pc.setRaw(phasesat.pc.getRaw());
						psrsat.g.setRaw(phasesat.g.getRaw());
						psrsat.satellite_id.setRaw(phasesat.satellite_id.getRaw());
						psrsat.data_quality.setRaw(2L);
						psrsat.multipath_error.setRaw(3L);

						psrsat.pseudorange.setDouble(sat.pseudorange(band));

						fidx++;
					}
				}

				result.add(fphase);
				result.add(fpsr);
				lastpsr = fpsr;
			}
		}

		if (lastpsr != null) {
			// the last pseudorange frame ends the sequence: clear the multiple-message flag
			for (Rtcm2Frame19.Satellite s : lastpsr.satellites) {
				s.m.setBool(false);
			}
		}

		return result;
	}
	
	public LinkedList<Rtcm2Frame> rawToRtcm2021() {
		return null;
	}
	
	/**
	 * Returns three frames: a type 3 frame with the quantised ECEF position, then two type 22
	 * frames carrying the residual offsets.
	 */
	public LinkedList<Rtcm2Frame> rawToRtcm322(long gpstime, double stnx, double stny, double stnz, Double anthgt) {
		Rtcm2Frame3 f3 = new Rtcm2Frame3();

		// The three frames take consecutive sequence numbers.
		f3.seqn.setRaw(seqn++);
		
		f3.z_count.setDouble((gpstime % 3600000L) / 1000.0);
		f3.rsidx.setRaw(refstn_id);
		f3.health.setRaw(6L);
		f3.x.setDouble(stnx);
		f3.y.setDouble(stny);
		f3.z.setDouble(stnz);

		Rtcm2Frame22 f2 = new Rtcm2Frame22(true, true);
		Rtcm2Frame22 f3phase = new Rtcm2Frame22(true, true);

		f2.seqn.setRaw(seqn++);
		f3phase.seqn.setRaw(seqn++);
		f2.z_count.setRaw(f3.z_count.getRaw());
		f3phase.z_count.setRaw(f2.z_count.getRaw());
		f2.rsidx.setRaw(refstn_id);
		f3phase.rsidx.setRaw(refstn_id);
		f2.health.setRaw(6L);
		f3phase.health.setRaw(6L);

		// residual left after quantising the coordinates of frame 3
		f2.l1dx.setDouble(stnx - f3.x.getDouble());
		f2.l1dy.setDouble(stny - f3.y.getDouble());
		f2.l1dz.setDouble(stnz - f3.z.getDouble());

		f3phase.l1dx.setRaw(f2.l1dx.getRaw());
		f3phase.l1dy.setRaw(f2.l1dy.getRaw());
		f3phase.l1dz.setRaw(f2.l1dz.getRaw());

		f2.gs.setBool(true);
		// Apart from sequence number, the two type 22 frames differ only in the gs flag.
		f3phase.gs.setBool(false);
		f2.ap.setBool(true);
		f3phase.ap.setBool(true);
		f2.at.setBool(false);
		f2.at.setBool(false);

		// With no antenna height, nh is set and a fixed raw height is written; otherwise the given
		// height is encoded.
		if (anthgt == null) {
			f2.nh.setBool(true);
			f2.antenna_height.setRaw(699050L);
		} else {
			f2.nh.setBool(false);
			f2.antenna_height.setDouble(anthgt);
		}

		f3phase.nh.setBool(f2.nh.getBool());
		f3phase.antenna_height.setRaw(f2.antenna_height.getRaw());

		// L2 offsets are zero in both type 22 frames.
		f2.l2dx.setRaw(0L);
		f2.l2dy.setRaw(0L);
		f2.l2dz.setRaw(0L);

		f3phase.l2dx.setRaw(0L);
		f3phase.l2dy.setRaw(0L);
		f3phase.l2dz.setRaw(0L);

		LinkedList<Rtcm2Frame> result = new LinkedList<>();
		result.add(f3);
		result.add(f2);
		result.add(f3phase);

		return result;
	}
}
