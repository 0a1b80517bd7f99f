/*
 * Decodes the general controls record (type 1): eight single-byte settings after the header,
 * covering elevation and PDOP masks, measurement rate, RTK mode and solution selection, plus
 * reserved bytes. The three enums are matched by position, with a stored byte used as an ordinal
 * index rather than as a code.
 */
package decoder.trimble.appfile.records;

import decoder.Parametric;
import decoder.trimble.appfile.AppfileRecord;

import javolution.io.Struct;

public class GeneralControlsRecord extends AppfileRecord {

	/**
	 * Ordinal order is the encoding: 0 is RATE_1HZ, 1 is RATE_5HZ and 2 is RATE_10HZ, so
	 * reordering the constants changes decoding.
	 */
	public enum MeasurementRate {
		RATE_1HZ,
		RATE_5HZ,
		RATE_10HZ
	}

	;

	public enum RtkPositioning {
		SYNCHRONOUS,
		LOW_LATENCY
	}

	;

	public enum SolutionSelection {
		BEST,
		DGPS,
		RTKFLOAT,
		RTKFIX
	}

	;

	public static final short RECORD_TYPE = 1;

	public final Struct.Unsigned8 elevation_mask = new Struct.Unsigned8();
	public final Struct.Unsigned8 measurement_rate = new Struct.Unsigned8();
	public final Struct.Unsigned8 pdop_mask = new Struct.Unsigned8();
	public final Struct.Unsigned8 reserved1 = new Struct.Unsigned8();
	public final Struct.Unsigned8 reserved2 = new Struct.Unsigned8();
	public final Struct.Unsigned8 rtk_positioning_mode = new Struct.Unsigned8();
	public final Struct.Unsigned8 positioning_solution_selection = new Struct.Unsigned8();
	public final Struct.Unsigned8 reserved3 = new Struct.Unsigned8();

	public GeneralControlsRecord(Header header) {
		super(header);
	}

	@Override
	public String toString() {
		// Each enum lookup passes the raw byte as the fallback for values past the last constant;
		// the reserved bytes print as hex.
		return new StringBuilder().append(header.toString())
				.append(" ELEVATION_MASK=").append(elevation_mask.get())
				.append(" MEASUREMENT_RATE=").append(Parametric.findStringByIndex(measurement_rate.get(), MeasurementRate.values(), measurement_rate.get()))
				.append(" PDOP_MASK=").append(pdop_mask.get())
				.append(String.format(" %02x %02x", reserved1.get(), reserved2.get()))
				.append(" RTK_POSITIONING_MODE=").append(Parametric.findStringByIndex(rtk_positioning_mode.get(), RtkPositioning.values(), rtk_positioning_mode.get()))
				.append(" POSITIONING_SOLUTION_SELECTION=").append(Parametric.findStringByIndex(positioning_solution_selection.get(), SolutionSelection.values(), positioning_solution_selection.get()))
				.append(String.format(" %02x", reserved3.get())).toString();
	}
}
