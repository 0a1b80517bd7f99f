package decoder.rinex;

/**
 * Header strings common to all RINEX files. H is the subclass, so that setters chain.
 */
public abstract class RinexHeaderStrings<H extends RinexHeaderStrings<H>> {

	/**
	 * Never null: the streams measure their length.
	 */
	public String pgm = "";
	public String runBy = "";
	public String stationId = "";

	@SuppressWarnings("unchecked")
	public H pgm(String pgm) {
		this.pgm = pgm;
		return (H) this;
	}

	@SuppressWarnings("unchecked")
	public H runBy(String runBy) {
		this.runBy = runBy;
		return (H) this;
	}

	@SuppressWarnings("unchecked")
	public H stationId(String stationId) {
		this.stationId = stationId;
		return (H) this;
	}
}
