/*
 * Tags PassComBody's layout with the PASSCOM1 identifier, adding no fields.
 */
package decoder.novatel.messages;

import decoder.novatel.IsMessage;
import decoder.novatel.MessageID;

@IsMessage(MessageID.PASSCOM1)
public class PassCom1Body extends PassComBody {
	
}
