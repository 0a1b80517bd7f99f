/*
 * Holds the optional scheduling options shared by commands, groups and messages and renders them
 * as a suffix; the self-type T lets each fluent setter return the concrete subclass for chaining.
 */
package decoder.gril;

abstract public class EmOptions<T extends EmOptions<T>> {
	public Double period;
	public Double phase;
	public Integer count;
	public Integer flags;

	public T period(double period) {
		this.period = period;
		return (T) this;
	}

	public T phase(double phase) {
		this.phase = phase;
		return (T) this;
	}

	public T count(int count) {
		this.count = count;
		return (T) this;
	}

	/**
	 * Starts from zero, so the given flags replace any earlier value; with no arguments the result
	 * is 0, written as 0x0.
	 */
	public T flags(EmCommand.SchedulingFlag... flags) {
		this.flags = 0;
		for (EmCommand.SchedulingFlag flag : flags)
			this.flags |= flag.value;
		return (T) this;
	}

	public T flags(int flags) {
		this.flags = flags;
		return (T) this;
	}

	protected String getOptionsString() {
		StringBuilder sb = new StringBuilder();
		Double periodVal = period;
		Double phaseVal = phase;
		Integer countVal = count;
		Integer flagsVal = flags;
		if (!(periodVal == null && phaseVal == null && countVal == null && flagsVal == null)) {
			sb.append(":");
			// A lone period gives the short form, e.g. :2.0; any other mix uses braces, e.g.
			// period 1 with flags 0x3 gives :{1.0,,,0x3}.
			if (periodVal != null && phaseVal == null && countVal == null && flagsVal == null) {
				sb.append(periodVal);
			} else {
				sb.append("{");
				if (periodVal != null)
					sb.append(periodVal);
				sb.append(",");
				if (phaseVal != null)
					sb.append(phaseVal);
				if (countVal != null || flagsVal!=null) {
					sb.append(",");
					if (countVal != null)
						sb.append(countVal);
				}
				if (flagsVal != null) {
					sb.append(",0x");
					sb.append(Integer.toHexString(flagsVal));
				}
				sb.append("}");
			}
		}
		return sb.toString();
	}
}
