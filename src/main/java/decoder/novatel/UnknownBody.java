/*
 * Holds an unrecognised body as raw bytes, one Unsigned8 each.
 */
package decoder.novatel;

public class UnknownBody extends NovatelBody {

	public final Unsigned8[] buffer;
	
	public UnknownBody(int length) {
		buffer = array(new Unsigned8[length]);
	}
	
}
