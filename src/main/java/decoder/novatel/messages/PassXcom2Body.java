/*
 * Tags PassComBody's layout with the PASSXCOM2 identifier, adding no fields.
 */
package decoder.novatel.messages;

import decoder.novatel.IsMessage;
import decoder.novatel.MessageID;

@IsMessage(MessageID.PASSXCOM2)
public class PassXcom2Body extends PassComBody {
	
}
