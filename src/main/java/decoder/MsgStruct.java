/*
 * Packed javolution Struct base that adds locale-fixed formatting and a byte copy from another
 * MsgStruct's region into this one's.
 */
package decoder;

import java.nio.ByteBuffer;
import java.util.Locale;

import javolution.io.Struct;

public class MsgStruct extends Struct {

	@Override
	public boolean isPacked() {
		return true;
	}

	protected String printf (final String s, final Object ... args) {
		return String.format (Locale.CANADA, s, args);
	}

	/**
	 * Copies old.size() bytes; both buffers are left with their limit and position changed around
	 * the copied region.
	 */
	public void copyFrom(final MsgStruct old) {
		final ByteBuffer bb = old.getByteBuffer();
		final int pos = old.getByteBufferPosition();
		final int sz = old.size();
		bb.limit(pos+sz).position(pos);
		getByteBuffer().limit(getByteBufferPosition() + sz).position(getByteBufferPosition());
		getByteBuffer().put(bb);
	}

}
