/*
 * Tags PassComBody's layout with the PASSUSB3 identifier, adding no fields.
 */
package decoder.novatel.messages;

import decoder.novatel.IsMessage;
import decoder.novatel.MessageID;

@IsMessage(MessageID.PASSUSB3)
public class PassUsb3Body extends PassComBody {
	
}
