/*
 * Carries an Rtcm2Frame3 through the Rtcm2EncapsulatedBody read and write paths.
 */
package decoder.novatel.messages;

import decoder.rtcm2.Rtcm2Frame3;

public class Rtcm3Body extends Rtcm2EncapsulatedBody<Rtcm2Frame3> {
}
