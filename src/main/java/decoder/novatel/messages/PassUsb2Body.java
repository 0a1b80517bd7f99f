/*
 * Tags PassComBody's layout with the PASSUSB2 identifier, adding no fields.
 */
package decoder.novatel.messages;

import decoder.novatel.IsMessage;
import decoder.novatel.MessageID;

@IsMessage(MessageID.PASSUSB2)
public class PassUsb2Body extends PassComBody {
	
}
