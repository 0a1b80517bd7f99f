/*
 * Keeps any frame's body as raw bytes and prints it escaped: bytes below 32 become a backslash
 * plus two hex digits, and a backslash is doubled.
 */
package decoder.gril;

public class GrilUnknown extends GrilMessage {
	public Unsigned8[] data;
	@Override
	public void loaded() {
		data = array(new Unsigned8[getLengthOfBody()]);	
	}
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(super.toString());
		sb.append(" DATA=");
		for(Unsigned8 byt:data) {
			if(byt.get()<32) 
				sb.append(String.format("\\%02x", byt.get()));
			else if(byt.get() == '\\') 
				sb.append("\\\\");
			else 
				sb.append((char)byt.get());
		}
		return sb.toString();
	}
}
