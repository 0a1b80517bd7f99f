/*
 * Bundles one ephemeris container for each of GPS, GLONASS, Galileo, QZSS and BeiDou behind the
 * combined interface. The constructor builds each container empty, with its own reference time.
 * Every item getter and reftime method forwards to the matching container, so lookup keys and the
 * result for a missing key are those of that container.
 */
package gnss.data.impl;

import gnss.data.IAllGnssEphemeris;
import gnss.data.IBdsEphemerisItem;
import gnss.data.IGalileoEphemerisItem;
import gnss.data.IGloEphemerisItem;
import gnss.data.IGpsEphemerisItem;
import gnss.data.IQzssEphemerisItem;

public class SimpleAllGnssEphemeris implements IAllGnssEphemeris {
	private SimpleGpsEphemeris gps;
	private SimpleGloEphemeris glonass;
	private SimpleGalileoEphemeris galileo;
	private SimpleQzssEphemeris qzss;
	private SimpleBdsEphemeris bds;

	/**
	 * All five arguments are longs taken by position, in the order GPS, GLONASS, Galileo, QZSS,
	 * BeiDou, so swapping two reference times still compiles.
	 */
	public SimpleAllGnssEphemeris(long reftimeGps, long reftimeGlonass, long reftimeGalileo, long reftimeQzss, long reftimeBds) {
		gps = new SimpleGpsEphemeris(reftimeGps);
		glonass = new SimpleGloEphemeris(reftimeGlonass);
		galileo = new SimpleGalileoEphemeris(reftimeGalileo);
		qzss = new SimpleQzssEphemeris(reftimeQzss);
		bds = new SimpleBdsEphemeris(reftimeBds);
	}

	@Override
	public IGalileoEphemerisItem getGalileo(int idx) {
		return galileo.getGalileo(idx);
	}

	@Override
	public long reftimeGalileo() {
		return galileo.reftimeGalileo();
	}

	@Override
	public IBdsEphemerisItem getBds(int idx) {
		return bds.getBds(idx);
	}

	@Override
	public long reftimeBds() {
		return bds.reftimeBds();
	}

	/**
	 * The GLONASS container stores items under SatSystem.GLONASS.idToIndex(item.id()), so id here
	 * must be that index, not the raw item id.
	 */
	@Override
	public IGloEphemerisItem getGlo(int id) {
		return glonass.getGlo(id);
	}

	@Override
	public long reftimeGlonass() {
		return glonass.reftimeGlonass();
	}

	@Override
	public IGpsEphemerisItem getGps(int prn) {
		return gps.getGps(prn);
	}

	@Override
	public long reftimeGps() {
		return gps.reftimeGps();
	}

	@Override
	public IQzssEphemerisItem getQzss(int prn) {
		return qzss.getQzss(prn);
	}

	@Override
	public long reftimeQzss() {
		return qzss.reftimeQzss();
	}
}
