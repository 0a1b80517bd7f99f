/*
 * Tags PassComBody's layout with the PASSXCOM1 identifier, adding no fields.
 */
package decoder.novatel.messages;

import decoder.novatel.IsMessage;
import decoder.novatel.MessageID;

@IsMessage(MessageID.PASSXCOM1)
public class PassXcom1Body extends PassComBody {
	
}
