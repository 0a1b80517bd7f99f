/*
 * Generic record with two single-byte header fields: the record type and the body length.
 * doDecodeRecord looks up the type code, creates the matching subclass, and binds it to the same
 * buffer position. It then calls loaded() so the subclass can build its variable-length parts.
 */
package decoder.trimble.gsof;

import decoder.Parametric;

import javolution.io.Struct;

public class GsofRecord extends TransmissionHeader<GsofRecord> {

	public final Struct.Unsigned8 output_record_type = new Struct.Unsigned8();
	public final Struct.Unsigned8 record_length = new Struct.Unsigned8();

	@Override
	public int recordLength() {
		return record_length.get();
	}

	@Override
	protected int fullRecordSize() {
		// Header size plus declared body length; e.g. with a two-byte header and record_length 34
		// the full record spans 36 bytes.
		return size()+record_length.get();
	}

	@Override
	public GsofRecord doDecodeRecord() {
		GsofRecord record = null;
		{
			// The unsigned byte is boxed as a Short so it can be matched against the parameters of
			// GsofMessageType.
			GsofMessageType type = Parametric.findByParameter(Short.valueOf(output_record_type.get()), GsofMessageType.values());
			if (type != null && type.clazz != null)
				try {
					// Instantiation errors are swallowed, which leaves record null, so the code
					// below falls back to the plain header.
					record = type.clazz.newInstance();
				} catch (InstantiationException | IllegalAccessException e) {
				}
		}

		// unknown record types are kept as a plain header
		if (record == null)
			record = this;
		// Binds the new record to this header's bytes, so its inherited header fields read the
		// same type and length and its own fields read the body.
		record.setByteBuffer(getByteBuffer(), getByteBufferPosition());
		// loaded() runs only after binding because subclasses read counts from the buffer.
		record.loaded();

		return record;
	}

	/**
	 * No-op by default; subclasses with counted arrays override it.
	 */
	public void loaded() {
	}

	@Override
	public String toString() {
		return "OUTPUT_RECORD_TYPE="+output_record_type.get()+" RECORD_LENGTH="+record_length.get();
	}

}
