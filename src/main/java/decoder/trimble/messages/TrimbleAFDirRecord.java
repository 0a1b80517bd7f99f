/*
 * Fixed-layout directory entry of 17 bytes: a 2-byte index, an 8-byte name, five single-byte
 * creation fields and a 2-byte size. It acts as its own header.
 */
package decoder.trimble.messages;

import decoder.trimble.gsof.TransmissionHeader;

import javolution.io.Struct;

public class TrimbleAFDirRecord extends TransmissionHeader<TrimbleAFDirRecord> {

	public final Struct.Unsigned16 system_file_index = new Struct.Unsigned16();
	/**
	 * Eight bytes wide, so changing the width shifts every later field.
	 */
	public final Struct.UTF8String app_file_name = new Struct.UTF8String(8);
	public final Struct.Unsigned8 creation_year = new Struct.Unsigned8();
	public final Struct.Unsigned8 creation_month = new Struct.Unsigned8();
	public final Struct.Unsigned8 creation_day = new Struct.Unsigned8();
	public final Struct.Unsigned8 creation_hour = new Struct.Unsigned8();
	public final Struct.Unsigned8 creation_minutes = new Struct.Unsigned8();
	public final Struct.Unsigned16 app_file_size = new Struct.Unsigned16();

	@Override
	public int recordLength() {
		// Zero makes fullRecordSize equal size(), so decodeRecord never pads this record.
		return 0;
	}

	@Override
	public TrimbleAFDirRecord doDecodeRecord() {
		// Header and record are the same struct, so decoding only returns it.
		return this;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("SYSTEM_FILE_INDEX="+system_file_index.get());
		sb.append(" APP_FILE_NAME="+app_file_name.get());
		sb.append(" CREATION_YEAR="+creation_year.get());
		sb.append(" CREATION_MONTH="+creation_month.get());
		sb.append(" CREATION_DAY="+creation_day.get());
		sb.append(" CREATION_HOUR="+creation_hour.get());
		sb.append(" CREATION_MINUTES="+creation_minutes.get());
		sb.append(" APP_FILE_SIZE="+app_file_size.get());
		return sb.toString();
	}

}
