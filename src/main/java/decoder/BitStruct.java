/*
 * Maps a fixed binary layout of bit fields onto a ByteBuffer and reads and writes them in place,
 * most significant bit first. Each member created inside an instance takes the current _index as
 * its bit offset and then advances it, so creation order sets the layout and getBitSize gives the
 * total. Nested structs placed with inner, and elements made by the array helpers, reserve space
 * the same way. Their reads and writes are forwarded to the outermost struct, which alone holds
 * the buffer and its starting byte position.
 */
package decoder;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Locale;

public class BitStruct {

	public static final Charset UTF8 = Charset.forName("UTF8");
	/**
	 * Bits reserved so far: the next free bit offset and, once all members exist, the struct's
	 * size.
	 */
	private int _index = 0;
	private ByteBuffer _buffer = null;
	/**
	 * Set by inner; when non-null, reads, writes and buffer lookups go to the enclosing struct,
	 * shifted by _outerOffset bits.
	 */
	protected BitStruct _outer = null;
	protected int _outerOffset = 0;
	private int _bufferPosition = 0;

	/**
	 * @return the bit size of this struct
	 */
	public int getBitSize() {
		return _index;
	}

	/**
	 * @return the byte size of this struct (bit size rounded up to the nearest byte)
	 */
	public int getByteSize() {
		// 13 bits give 13/8 = 1 plus 1 for the remainder, so 2 bytes.
		return getBitSize() / 8 + (getBitSize() % 8 > 0 ? 1 : 0);
	}

	public void setByteBuffer(final ByteBuffer buffer) {
		setByteBuffer(buffer, 0);
	}

	public void setByteBuffer(final ByteBuffer buffer, final int position) {
		_buffer = buffer;
		_bufferPosition = position;
	}

	public ByteBuffer getByteBuffer() {
		return _outer == null ? _buffer : _outer.getByteBuffer();
	}

	public int getBufferBitOffset() {
		// Bit position of this struct's start in the shared buffer, summed up the nesting chain.
		return _outer == null ? 8 * _bufferPosition : _outerOffset+_outer.getBufferBitOffset();
	}

	public void createBuffer() {
		// Sized from the bits reserved so far, so call it after all members exist; the new buffer
		// is zero-filled.
		_buffer = ByteBuffer.allocate(getByteSize());
	}

	protected <S extends BitStruct> S inner(final S struct) {
		// The nested struct's size is read here, so its members must already exist; a plain Member
		// of that size reserves the space at this struct's current offset.
		struct._outer = this;
		struct._outerOffset = new Member(struct.getBitSize()).memberBitOffset();
		return struct;
	}

	@SuppressWarnings("unchecked")
	protected <T extends Member> T[] array(final T[] values) {
		// Each element is built through a public constructor taking the enclosing BitStruct, which
		// the inner member classes here with a public no-argument constructor, such as Bit1 or
		// Uint8, have. Each construction claims the next bits, so elements are adjacent, and
		// reflection failures are rethrown as RuntimeException.
		Class<?> clazz = values.getClass().getComponentType();

		try {
			for (int i = 0; i < values.length; i++) {
					Constructor<?> constructor = clazz.getConstructor(new Class[] {BitStruct.class} );
					values[i] = (T) constructor.newInstance(BitStruct.this);
			}
		} catch (InvocationTargetException | InstantiationException | IllegalAccessException | NoSuchMethodException e ) {
			throw new RuntimeException(e);
		} 
		return values;
	}

	@SuppressWarnings("unchecked")
	protected <S extends BitStruct> S[] array(final S[] values) {
		// Element classes need a public no-argument constructor; each new instance goes through
		// inner, so the elements follow one another in this struct.
		Class<?> clazz = values.getClass().getComponentType();

		try {
			for (int i = 0; i < values.length; i++) {
				values[i] = (S) inner((BitStruct) clazz.newInstance());
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		}
		return values;
	}

	/**
	 * Reads up to 64 bits at offset0 bits from this struct's start. Only the low nbits of the
	 * result are meaningful: a first byte entered mid-way leaves its leading bits above them, so
	 * callers mask.
	 */
	protected long readBits(final int offset0, int nbits) {
		int offset = offset0;
		long result = 0;
		if (_outer != null)
			result = _outer.readBits(_outerOffset + offset, nbits);
		else {
			while (nbits > 0) {
				final short byt = (short) (_buffer.get(getBufferBitOffset() / 8 + offset / 8) & 0xFF);
				final int avail = 8 - (offset % 8);
				final int chunk = (nbits > avail) ? avail : nbits;
				// Offset 3, nbits 7: the first byte supplies its low 5 bits, then the result
				// shifts left 2 and takes the next byte's top 2 bits.
				result = (result << chunk) | ((byt << (8 - avail)) >> (8 - chunk));
				offset += chunk;
				nbits -= chunk;
			}
		}
		return result;
	}

	/**
	 * Writes the low nbits0 bits of value at offset0 bits from this struct's start, keeping the
	 * neighbouring bits of each touched byte.
	 */
	protected void writeBits(long value, final int offset0, final int nbits0) {
		int offset = offset0;
		int nbits = nbits0;
		if (_outer != null)
			_outer.writeBits(value, _outerOffset + offset, nbits);
		else {
			// Drops bits above the width, so 300 in 8 bits stores 44; skipped at 64, where 1L <<
			// 64 would wrap to 1.
			if (nbits < 64)
				value = value & ((1L << nbits) - 1L);
			while (nbits > 0) {
				int idx = getBufferBitOffset() / 8+ offset / 8;
				short byt = (short) (_buffer.get(idx) & 0xFF);
				final int avail = 8 - (offset % 8);
				if (avail > nbits) { //not enough bits to fill up the byte, so apply mask
					// With avail 6 and nbits 3, the mask clears bits 5..3, which then receive the
					// value.
					int mask = ~(((1 << nbits) - 1)<<(avail-nbits));
					byt &= mask;
					byt |= (short)(value<<(avail-nbits));
					offset += nbits;
					nbits = 0;
				} else {
					// The field covers the rest of this byte: clear its low avail bits, store the
					// top avail bits of value, then keep only the bits still to write.
					int mask = ~( (1 << avail)-1 );
					byt &= mask;
					int part = (int) (( value >> (nbits-avail) ) & (( (1 << avail) -1 )));
					byt |= part;
					offset += avail;
					nbits -= avail;
					value = value & ((1L << nbits) - 1L );
				}
				_buffer.put(idx, (byte)byt);
			}
		}
	}

	protected String printf (final String s, final Object ... args) {
		// A fixed locale keeps the output independent of the default locale.
		return String.format (Locale.CANADA, s, args);
	}

	@Override
	public boolean equals(final Object obj) {
		boolean result = true;
		if (obj == this) {
			result = true;
		} else if (obj == null) {
			result = false;
		} else if (!(obj instanceof BitStruct)) {
			result = false;
		} else {
			final BitStruct other = (BitStruct) obj;
			final ByteBuffer buffer = getByteBuffer();
			final ByteBuffer otherBuffer = other.getByteBuffer();
			if (buffer == null || otherBuffer == null) {
				result = false;
			} else if (getBitSize()!=other.getBitSize()) {
				result = false;
			} else {
				// A struct starting at bit 16 with 13 bits needs (16+13+7)/8 = 4 bytes.
				if (buffer.limit() < (getBufferBitOffset() + getBitSize() + 7) / 8
						|| otherBuffer.limit() < (other.getBufferBitOffset() + getBitSize() + 7) / 8)
					result = false;
				else {
					for (int i=0; i<getBitSize(); i+=8){
						final int n = Math.min(8, getBitSize() - i);
						long b0 = readBits(i, n) & ((1L << n) - 1L);
						long b1 = other.readBits(i, n) & ((1L << n) - 1L);
						if (b0!=b1){
							result = false;
							break;
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Constructing one claims the enclosing struct's next _bitSize bits, which is why creation
	 * order sets the layout.
	 */
	protected class Member {

		private int _bitSize;
		private int _offset;

		public int memberBitOffset() {
			return _offset;
		}

		public int memberBitSize() {
			return _bitSize;
		}
		
		public int memberByteSize() {
			return _bitSize / 8;
		}

		protected Member (final int bitSize) {
			_bitSize = bitSize;
			_offset = BitStruct.this._index;
			BitStruct.this._index += _bitSize;
		}

	}

	public class Padding extends Member {

		public Padding (final int bitmod) {
			// With 13 bits reserved and bitmod 8 it pads 3 bits; it pads none when already
			// aligned.
			super (((BitStruct.this._index % bitmod) == 0) ? 0 : bitmod-(BitStruct.this._index % bitmod) );
		}

	}
	
	public class IntegerMember extends Member {

		/**
		 * For 12 bits: maxSigned 2047, minSigned -2048, maxUnsigned 4095.
		 */
		public long maxSigned() { return ((1L << (memberBitSize()-1))-1L); }

		public long maxUnsigned() { return ((1L << memberBitSize())-1L); }

		public long minSigned() { return -(1L << (memberBitSize()-1)); }

		public long minUnsigned() { return 0L; }

		public IntegerMember(int nbits) {
			super (nbits);
		}

		public long getUnsigned() {
			int len = memberBitSize();
			int off = memberBitOffset();
			long result = readBits(off, len );
			if (len < 64)
				result = result & ((1L << len) - 1L);
			return result;
		}

		public long getSigned() {
			long signed = getUnsigned ();
			final int off = memberBitSize()-1;
			// Sign-extends from the top field bit: a 4-bit field holding 1010 has bit 3 set and
			// reads as -6.
			if ( 0 != (signed & (1L << off)))
				signed |= (-1L) << off;
			return signed;
		}

		public long getU() {
			return getUnsigned();
		}

		public long getS() {
			return getSigned();
		}

		/**
		 * Out-of-range values wrap, as writeBits keeps only the low bits.
		 */
		public void set(long value) {
			writeBits(value, memberBitOffset(), memberBitSize());
		}

		@Override
		public String toString() {
			return String.valueOf(getU());
		}

	}
		
	public class Bit1 extends IntegerMember {

		public Bit1 ( ) { super (1);}

		public boolean get() {
			return getUnsigned()!=0;
		}

		public void set(boolean b) {
			set(b?1L:0L);
		}

		@Override
		public String toString() {
			return get() ? "true" : "false";
		}

	}

	public class Uint extends IntegerMember {

		public long min() { return minUnsigned(); }
		public long max() { return maxUnsigned(); }

		public Uint( int nbits ) { super (nbits);}

		public long get() {
			return getUnsigned();
		}

		@Override
		public String toString() {
			return String.valueOf(get());
		}

	}

	
	public class Uint8 extends Uint {

		public Uint8( ) {super(8);}

	}

	public class Int extends IntegerMember {

		public long min() { return minSigned(); }
		public long max() { return maxSigned(); }

		public Int( int nbits ) { super (nbits);}

		public long get() {
			return getSigned();
		}

		@Override
		public String toString() {
			return String.valueOf(get());
		}

	}
	
	public class ShiftedInt extends Int {

		private boolean unsigned;
		private long shift;

		public long maxShifted() { return (unsigned ? maxUnsigned() : maxSigned())+shift; }
		public long minShifted() { return (unsigned ? minUnsigned() : minSigned())+shift; }

		/**
		 * Stores the value minus shift; unsigned 8 bits with shift -40 reads raw 0..255 as
		 * -40..215, and fromInt(20) stores 60.
		 */
		public ShiftedInt (boolean unsigned, int nbits, final long shift) {
			super (nbits);
			this.unsigned = unsigned;
			this.shift = shift;
		}

		public long toInt() {
			return !unsigned ? getSigned()+shift : getUnsigned()+shift;
		}

		public void fromInt(long x) {
			set(x-shift);
		}

		@Override
		public String toString() {
			return String.valueOf(toInt());
		}

	}

	public class ScaledFloat extends IntegerMember {

		private boolean unsigned;
		private double scale;

		public long get() {
			return unsigned ? getU() : getS();
		}

		public double minDouble() { return (unsigned ? minUnsigned() : minSigned())*scale; }
		public double maxDouble() { return (unsigned ? maxUnsigned() : maxSigned())*scale; }

		public ScaledFloat (boolean unsigned, int nbits, double scale) {
			super (nbits);
			this.unsigned = unsigned;
			this.scale = scale;
		}

		public double toDouble() {
			return !unsigned ? getSigned()*scale : getUnsigned()*scale;
		}

		/**
		 * Scale 0.5 and x 3.3 store round(6.6) = 7, which reads back as 3.5.
		 */
		public void fromDouble(double x) {
			set(Math.round(x/scale));
		}

		@Override
		public String toString() {
			return String.valueOf(toDouble());
		}

	}

	public class ScaledInt extends IntegerMember {

		private boolean unsigned;
		private long scale;

		public long get() {
			return unsigned ? getU() : getS();
		}

		public long minInt() { return (unsigned ? minUnsigned() : minSigned())*scale; }
		public long maxLong() { return (unsigned ? maxUnsigned() : maxSigned())*scale; }

		public ScaledInt (boolean unsigned, int nbits, long scale) {
			super (nbits);
			this.unsigned = unsigned;
			this.scale = scale;
		}

		public long toInt() {
			return !unsigned ? getSigned()*scale : getUnsigned()*scale;
		}

		/**
		 * Integer division truncates toward zero: scale 10 stores 57 as 5 and -57 as -5, which
		 * read back as 50 and -50.
		 */
		public void fromInt(long value) {
			set(value/scale);
		}

		@Override
		public String toString() {
			return String.valueOf(toInt());
		}

	}

	public class Utf8String extends Member {

		public Utf8String (int length) {
			super (length*8); 
		}

		public String get() {
			final byte buf[] = new byte[memberByteSize()];
			final ByteBuffer buffer = getByteBuffer();
			// Offset/8 truncates, so a member not on a byte boundary is read from the byte holding
			// its start; this moves the shared buffer's position, and trailing zero bytes stay in
			// the result.
			buffer.position(getBufferBitOffset()/8+memberBitOffset()/8);
			buffer.get(buf);
			return new String(buf, UTF8);
		}

		public void set(String s) {
			// Writes only the encoded bytes: a shorter string leaves the rest of the field
			// unchanged, and a longer one continues into the following bytes.
			final byte buf[] = s.getBytes(UTF8);
			ByteBuffer buffer = getByteBuffer();
			buffer.position((getBufferBitOffset()/8)+(memberBitOffset()/8));
			buffer.put(buf);
		}
		
		@Override
		public String toString() {
			return "\""+get()+"\"";
		}

	}

}
