/*
 * Tags PassComBody's layout with the PASSAUX identifier, adding no fields.
 */
package decoder.novatel.messages;

import decoder.novatel.IsMessage;
import decoder.novatel.MessageID;

@IsMessage(MessageID.PASSAUX)
public class PassAuxBody extends PassComBody {

}
