/*
 * Linear lookups over arrays of IParametric values by parameter, or over any array by index.
 */
package decoder;

public class Parametric {

	/**
	 * Returns the first element whose parameter equals key, two nulls also counting as a match, or
	 * defaultValue otherwise.
	 */
	public static <T,P extends IParametric<T>> P findByParameter(T key, P[] values, P defaultValue) {
		for (P p : values) {
			T vkey = p.getParameter();
			if ((key == null && vkey == null)
					|| (key != null && key.equals(vkey)))
				return p;
		}
		return defaultValue;
	}
	
	public static <T,P extends IParametric<T>> P findByParameter(T key, P[] values) {
		return findByParameter(key,values,null);
	}

	public static <T,P extends IParametric<T>> String findStringByParameter(T key, P[] values, String defaultValue) {
		P p = findByParameter(key, values, null);
		return p != null ? p.toString() : defaultValue;
	}
	
	public static <E> String findStringByIndex(int key, E[] values, Object defaultValue) {
		// Out of range returns String.valueOf(defaultValue), so a null default gives "null".
		return (key >= 0 && key < values.length) ? values[key].toString() : String.valueOf(defaultValue);
	}
	
}
