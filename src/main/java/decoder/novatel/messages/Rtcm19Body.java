/*
 * Carries an Rtcm2Frame19 through the Rtcm2EncapsulatedBody read and write paths.
 */
package decoder.novatel.messages;

import decoder.rtcm2.Rtcm2Frame19;

public class Rtcm19Body extends Rtcm2EncapsulatedBody<Rtcm2Frame19> {
}
