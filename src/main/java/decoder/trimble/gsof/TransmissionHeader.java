/*
 * Header base for records whose length is declared in the data: decodeRecord gets a subclass-built
 * record from doDecodeRecord. It then makes that record cover the full declared size.
 */
package decoder.trimble.gsof;

import decoder.trimble.TrimbleStruct;

public abstract class TransmissionHeader<T extends TrimbleStruct> extends TrimbleStruct {

	public abstract int recordLength();

	public T decodeRecord() {
		T record = doDecodeRecord();
		// Pads short records so that size() spans header plus declared length; e.g. full 36 with
		// fields covering 20 adds 16.
		if (record.size() < fullRecordSize())
			record.addPadding(fullRecordSize()-record.size());
		return record;
	}

	protected int fullRecordSize() {
		return size()+recordLength();
	}

	protected abstract T doDecodeRecord();

}
