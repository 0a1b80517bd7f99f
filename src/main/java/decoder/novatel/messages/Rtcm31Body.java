/*
 * Carries an Rtcm2Frame31 through the Rtcm2EncapsulatedBody read and write paths.
 */
package decoder.novatel.messages;

import decoder.rtcm2.Rtcm2Frame31;

public class Rtcm31Body extends Rtcm2EncapsulatedBody<Rtcm2Frame31> {
}
