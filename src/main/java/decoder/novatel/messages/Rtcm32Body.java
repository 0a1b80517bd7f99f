/*
 * Carries an Rtcm2Frame32 through the Rtcm2EncapsulatedBody read and write paths.
 */
package decoder.novatel.messages;

import decoder.rtcm2.Rtcm2Frame32;

public class Rtcm32Body extends Rtcm2EncapsulatedBody<Rtcm2Frame32> {
}
