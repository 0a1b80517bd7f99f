/*
 * Tags PassComBody's layout with the PASSCOM3 identifier, adding no fields.
 */
package decoder.novatel.messages;

import decoder.novatel.IsMessage;
import decoder.novatel.MessageID;

@IsMessage(MessageID.PASSCOM3)
public class PassCom3Body extends PassComBody {

}
