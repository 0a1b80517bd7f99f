/*
 * Base for message bodies; loaded is an empty hook that decoding calls.
 */
package decoder.novatel;

public class NovatelBody extends NovatelStruct {
	
	public void loaded(NovatelHeader header) {}

}
