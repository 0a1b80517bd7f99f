/*
 * Types a received frame while keeping the base header fields and raw words.
 */
package decoder.rtcm2;

/**
 * Differential GPS Corrections
 */
public class Rtcm2Frame1 extends Rtcm2Frame {

	public Rtcm2Frame1(long word1, long word2) {
		super(word1, word2);
	}

}
