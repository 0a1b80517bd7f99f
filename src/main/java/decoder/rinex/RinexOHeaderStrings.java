/*
 * Holds the observation-header values that RinexOStream writes, on top of the header fields
 * inherited from the parent class. Each field can be set directly or through a same-named setter
 * that returns this, so setup can be chained in one expression before the stream writes its
 * header.
 */
package decoder.rinex;

/**
 * Additional strings for RINEX-O output stream.
 */
public class RinexOHeaderStrings extends RinexHeaderStrings<RinexOHeaderStrings> {

	/**
	 * Text fields are written into fixed-width header columns with %-Ns formats; a field left null
	 * is printed as the word null.
	 */
	public String markerName;
	public String markerNumber;
	public String markerType;
	public String observer;
	public String agency;
	public String receiverNumber;
	public String receiverType;
	public String receiverVersion;
	public String antennaNumber;
	public String antennaType;
	/**
	 * Each coordinate is written with %14.4f on the APPROX POSITION XYZ line.
	 */
	public double approxX, approxY, approxZ;
	/**
	 * Written in H, E, N order on the ANTENNA: DELTA H/E/N line.
	 */
	public double antennaDeltaH, antennaDeltaE, antennaDeltaN;
	/**
	 * Copied as given to the LEAP SECONDS header line; nothing here derives it.
	 */
	public int leapSeconds;

	/**
	 * Every setter only assigns and returns this, e.g. new
	 * RinexOHeaderStrings().markerName(name).observer(who).
	 */
	public RinexOHeaderStrings leapSeconds(int leapSeconds) {
		this.leapSeconds = leapSeconds;
		return this;
	}

	public RinexOHeaderStrings approxX(double approxX) {
		this.approxX = approxX;
		return this;
	}

	public RinexOHeaderStrings approxY(double approxY) {
		this.approxY = approxY;
		return this;
	}

	public RinexOHeaderStrings approxZ(double approxZ) {
		this.approxZ = approxZ;
		return this;
	}

	public RinexOHeaderStrings antennaDeltaH(double antennaDeltaH) {
		this.antennaDeltaH = antennaDeltaH;
		return this;
	}

	public RinexOHeaderStrings antennaDeltaE(double antennaDeltaE) {
		this.antennaDeltaE = antennaDeltaE;
		return this;
	}

	public RinexOHeaderStrings antennaDeltaN(double antennaDeltaN) {
		this.antennaDeltaN = antennaDeltaN;
		return this;
	}

	public RinexOHeaderStrings agency(String agency) {
		this.agency = agency;
		return this;
	}

	public RinexOHeaderStrings antennaNumber(String antennaNumber) {
		this.antennaNumber = antennaNumber;
		return this;
	}

	public RinexOHeaderStrings antennaType(String antennaType) {
		this.antennaType = antennaType;
		return this;
	}

	public RinexOHeaderStrings markerName(String markerName) {
		this.markerName = markerName;
		return this;
	}

	public RinexOHeaderStrings markerNumber(String markerNumber) {
		this.markerNumber = markerNumber;
		return this;
	}

	public RinexOHeaderStrings markerType(String markerType) {
		this.markerType = markerType;
		return this;
	}

	public RinexOHeaderStrings observer(String observer) {
		this.observer = observer;
		return this;
	}

	public RinexOHeaderStrings receiverNumber(String receiverNumber) {
		this.receiverNumber = receiverNumber;
		return this;
	}

	public RinexOHeaderStrings receiverType(String receiverType) {
		this.receiverType = receiverType;
		return this;
	}

	public RinexOHeaderStrings receiverVersion(String receiverVersion) {
		this.receiverVersion = receiverVersion;
		return this;
	}

}
