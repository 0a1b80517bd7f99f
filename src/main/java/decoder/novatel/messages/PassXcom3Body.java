/*
 * Tags PassComBody's layout with the PASSXCOM3 identifier, adding no fields.
 */
package decoder.novatel.messages;

import decoder.novatel.IsMessage;
import decoder.novatel.MessageID;

@IsMessage(MessageID.PASSXCOM3)
public class PassXcom3Body extends PassComBody {
	
}
