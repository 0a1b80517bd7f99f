/*
 * Decodes the file storage record (type 0): an 8-byte UTF-8 application file name followed by five
 * single-byte creation-time fields, year through minutes, printed as NAME=value pairs after the
 * header.
 */
package decoder.trimble.appfile.records;

import decoder.trimble.appfile.AppfileRecord;

import javolution.io.Struct;

public class FileStorageRecord extends AppfileRecord {

	public static final short RECORD_TYPE = 0;

	/**
	 * Fixed width of 8 bytes, so the date fields always start 8 bytes after the header whatever
	 * the name's length.
	 */
	public final Struct.UTF8String application_file_name = new Struct.UTF8String(8);
	/**
	 * Each date part is one unsigned byte, 0 to 255, printed as stored.
	 */
	public final Struct.Unsigned8 year_of_creation = new Struct.Unsigned8();
	public final Struct.Unsigned8 month_of_creation = new Struct.Unsigned8();
	public final Struct.Unsigned8 day_of_creation = new Struct.Unsigned8();
	public final Struct.Unsigned8 hour_of_creation = new Struct.Unsigned8();
	public final Struct.Unsigned8 minutes_of_creation = new Struct.Unsigned8();

	public FileStorageRecord(Header header) {
		super(header);
	}

	@Override
	public String toString() {
		return new StringBuilder().append(header.toString())
				.append(" APPLICATION_FILE_NAME=").append(application_file_name.get())
				.append(" YEAR_OF_CREATION=").append(year_of_creation.get())
				.append(" MONTH_OF_CREATION=").append(month_of_creation.get())
				.append(" DAY_OF_CREATION=").append(day_of_creation.get())
				.append(" HOUR_OF_CREATION=").append(hour_of_creation.get())
				.append(" MINUTES_OF_CREATION=").append(minutes_of_creation.get())
				.toString();
	}
}
