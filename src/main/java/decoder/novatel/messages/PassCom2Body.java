/*
 * Tags PassComBody's layout with the PASSCOM2 identifier, adding no fields.
 */
package decoder.novatel.messages;

import decoder.novatel.IsMessage;
import decoder.novatel.MessageID;

@IsMessage(MessageID.PASSCOM2)
public class PassCom2Body extends PassComBody {

}
