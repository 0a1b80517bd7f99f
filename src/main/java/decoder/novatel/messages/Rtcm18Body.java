/*
 * Carries an Rtcm2Frame18 through the Rtcm2EncapsulatedBody read and write paths.
 */
package decoder.novatel.messages;

import decoder.rtcm2.Rtcm2Frame18;

public class Rtcm18Body extends Rtcm2EncapsulatedBody<Rtcm2Frame18> {
}
