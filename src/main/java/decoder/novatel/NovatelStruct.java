/*
 * Makes every Novatel struct little-endian by overriding byteOrder.
 */
package decoder.novatel;

import decoder.MsgStruct;

import java.nio.ByteOrder;

public class NovatelStruct extends MsgStruct {
	
	@Override
	public ByteOrder byteOrder() {
		return ByteOrder.LITTLE_ENDIAN;
	}

}
