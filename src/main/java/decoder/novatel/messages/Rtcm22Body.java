/*
 * Carries an Rtcm2Frame22 through the Rtcm2EncapsulatedBody read and write paths.
 */
package decoder.novatel.messages;

import decoder.rtcm2.Rtcm2Frame22;

public class Rtcm22Body extends Rtcm2EncapsulatedBody<Rtcm2Frame22> {
}
