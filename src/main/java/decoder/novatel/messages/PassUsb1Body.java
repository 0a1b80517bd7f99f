/*
 * Tags PassComBody's layout with the PASSUSB1 identifier, adding no fields.
 */
package decoder.novatel.messages;

import decoder.novatel.IsMessage;
import decoder.novatel.MessageID;

@IsMessage(MessageID.PASSUSB1)
public class PassUsb1Body extends PassComBody {
	
}
