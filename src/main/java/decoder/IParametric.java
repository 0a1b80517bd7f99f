/*
 * Exposes the parameter that Parametric's lookups match keys against.
 */
package decoder;

public interface IParametric<T> {
	public abstract T getParameter();
}
