/*
 * Names the solution-type codes read from position messages, where each code equals its ordinal,
 * from 0 to 5.
 */
package decoder.gril.messages;

import decoder.IParametric;

public enum SolutionType implements IParametric<Integer> {
	NO_SOLUTION(0),
	STAND_ALONE(1),
	CODE_DIFF(2),
	PHASE_DIFF_FLOAT(3),
	PHASE_DIFF_FIXED(4),
	FIXED_POS(5);

	private final int code;

	private SolutionType(int code)	{
		this.code=code;
	}

	@Override
	public Integer getParameter() {
		return code;
	}
}
