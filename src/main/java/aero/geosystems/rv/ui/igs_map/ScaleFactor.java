/*
 * Holds a fixed ladder of 27 distance steps in a 1-2-5 sequence from 1 mm to 500 km, each pairing
 * a display label with its length in metres, and picks a step for a given scale. factorFor rounds
 * down to the nearest step and factorFor2 rounds up, and both rely on the list staying sorted
 * ascending.
 */
package aero.geosystems.rv.ui.igs_map;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ScaleFactor {
	public final String label;
	public final double value;
	
	public final static List<ScaleFactor> SCALE_FACTORS;
	/**
	 * Returns the largest step whose value does not exceed scale, or the first step (1 mm) when
	 * scale is below every step; for scale 3.7, steps up to 2.0 qualify, so " 2 m" wins.
	 */
	public final static ScaleFactor factorFor(final double scale) {
		ScaleFactor result = SCALE_FACTORS.get(0);
		
		for (ScaleFactor scaleFactor : SCALE_FACTORS) {
			if (scaleFactor.value <= scale && scaleFactor.value > result.value) result = scaleFactor;
		}
		
		return result;
	}
	/**
	 * Returns the smallest step at least as large as scale by walking down from the top and
	 * stopping at the first value below it; for 3.7 it passes from 500 km down to 5 m, breaks at 2
	 * m and returns " 5 m", while a scale above 500 000 breaks at once and yields the last step.
	 */
	public final static ScaleFactor factorFor2(final double scale) {
		ScaleFactor result = SCALE_FACTORS.get(SCALE_FACTORS.size()-1);
		for (int i=SCALE_FACTORS.size()-1; i>=0; --i) {
			if (SCALE_FACTORS.get(i).value < scale) break;
			result = SCALE_FACTORS.get(i);
		}
		
		return result;
	}
	
	static {
		final LinkedList<ScaleFactor> _factors = new LinkedList<ScaleFactor>();
		_factors.add(new ScaleFactor(" 1 mm", 1e-3));
		_factors.add(new ScaleFactor(" 2 mm", 2e-3));
		_factors.add(new ScaleFactor(" 5 mm", 5e-3));
		_factors.add(new ScaleFactor(" 1 cm", 1e-2));
		_factors.add(new ScaleFactor(" 2 cm", 2e-2));
		_factors.add(new ScaleFactor(" 5 cm", 5e-2));
		_factors.add(new ScaleFactor(" 10 cm", 1e-1));
		_factors.add(new ScaleFactor(" 20 cm", 2e-1));
		_factors.add(new ScaleFactor(" 50 cm", 5e-1));
		_factors.add(new ScaleFactor(" 1 m", 1e0));
		_factors.add(new ScaleFactor(" 2 m", 2e0));
		_factors.add(new ScaleFactor(" 5 m", 5e0));
		_factors.add(new ScaleFactor(" 10 m", 1e1));
		_factors.add(new ScaleFactor(" 20 m", 2e1));
		_factors.add(new ScaleFactor(" 50 m", 5e1));
		_factors.add(new ScaleFactor(" 100 m", 1e2));
		_factors.add(new ScaleFactor(" 200 m", 2e2));
		_factors.add(new ScaleFactor(" 500 m", 5e2));
		_factors.add(new ScaleFactor(" 1 km", 1e3));
		_factors.add(new ScaleFactor(" 2 km", 2e3));
		_factors.add(new ScaleFactor(" 5 km", 5e3));
		_factors.add(new ScaleFactor(" 10 km", 1e4));
		_factors.add(new ScaleFactor(" 20 km", 2e4));
		_factors.add(new ScaleFactor(" 50 km", 5e4));
		_factors.add(new ScaleFactor(" 100 km", 1e5));
		_factors.add(new ScaleFactor(" 200 km", 2e5));
		_factors.add(new ScaleFactor(" 500 km", 5e5));
		// Made read-only so no caller can reorder the ladder that both lookups depend on.
		SCALE_FACTORS = Collections.unmodifiableList(_factors);
	}
	
	public ScaleFactor(final String label, final double value) {
		super();
		this.label = label;
		this.value = value;
	}
	
}
