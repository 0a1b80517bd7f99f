/*
 * Lays out a four-byte block of unsigned bytes holding the application-file specification version,
 * a target device type and two flags, and formats them as one line of NAME=value pairs. Unlike the
 * records, it has no type/length header.
 */
package decoder.trimble.appfile;

import decoder.trimble.TrimbleStruct;

import javolution.io.Struct;

public class FileControlInformationBlock extends TrimbleStruct {

	/**
	 * Values for device_type; 0 matches every device.
	 */
	public static final short DEVICE_TYPE_ALL_DEVICES = 0;
	public static final short DEVICE_TYPE_BD982 = 66;

	public final Struct.Unsigned8 application_file_specification_version = new Struct.Unsigned8();
	public final Struct.Unsigned8 device_type = new Struct.Unsigned8();
	public final Struct.Unsigned8 start_application_file_flag = new Struct.Unsigned8();
	public final Struct.Unsigned8 factory_settings_flag = new Struct.Unsigned8();

	@Override
	public String toString() {
		return new StringBuilder().append("APPLICATION_FILE_SPECIFICATION_VERSION=").append(application_file_specification_version.get()).append(" DEVICE_TYPE=").append(device_type.get())
				.append(" START_APPLICATION_FILE_FLAG=").append(start_application_file_flag.get()).append(" FACTORY_SETTINGS_FLAG=").append(factory_settings_flag.get()).toString();
	}

}
