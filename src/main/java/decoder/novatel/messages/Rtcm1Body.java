/*
 * Carries an Rtcm2Frame1 through the Rtcm2EncapsulatedBody read and write paths.
 */
package decoder.novatel.messages;

import decoder.rtcm2.Rtcm2Frame1;

public class Rtcm1Body extends Rtcm2EncapsulatedBody<Rtcm2Frame1> {
 }
