/*
 * Serial reply body made only of fixed-width text fields totaling 148 bytes. Every offset depends
 * on the widths of the fields before it, so changing one width shifts all later fields.
 */
package decoder.trimble.messages;

import decoder.trimble.PacketType;
import decoder.trimble.TrimbleBody;

import javolution.io.Struct;

public class TrimbleRSerialBody extends TrimbleBody {

	public final Struct.UTF8String receiver_serial = new Struct.UTF8String(8);
	public final Struct.UTF8String receiver_type = new Struct.UTF8String(8);
	public final Struct.UTF8String nav_process_version = new Struct.UTF8String(5);
	public final Struct.UTF8String sig_process_version = new Struct.UTF8String(5);
	public final Struct.UTF8String boot_rom_version = new Struct.UTF8String(5);
	public final Struct.UTF8String antenna_serial_number = new Struct.UTF8String(8);
	/**
	 * The three 2-byte fields are read as text, not numbers.
	 */
	public final Struct.UTF8String antenna_type = new Struct.UTF8String(2);
	public final Struct.UTF8String num_channels = new Struct.UTF8String(2);
	public final Struct.UTF8String num_channels_l1 = new Struct.UTF8String(2);
	public final Struct.UTF8String long_serial_number = new Struct.UTF8String(10);
	/**
	 * The last three fields are 31 bytes each.
	 */
	public final Struct.UTF8String local_long_ant_serial = new Struct.UTF8String(31);
	public final Struct.UTF8String base_long_ant_serial = new Struct.UTF8String(31);
	public final Struct.UTF8String base_ngs_ant_descriptor = new Struct.UTF8String(31);

	@Override
	public String toString() {
		// Values are quoted so that padding and spaces stay visible.
		return "RECEIVER_SERIAL#='"+receiver_serial.get()+"'"+
				" RECEIVER_TYPE='"+receiver_type.get()+"'"+
				" NAV_PROCESS_VERSION='"+nav_process_version.get()+"'"+
				" SIG_PROCESS_VERSION='"+sig_process_version.get()+"'"+
				" BOOT_ROM_VERSION='"+boot_rom_version.get()+"'"+
				" ANTENNA_SERIAL#='"+antenna_serial_number.get()+"'"+
				" ANTENNA_TYPE='"+antenna_type.get()+"'"+
				" #CHANNELS='"+num_channels.get()+"'"+
				" #CHANNELS_L1='"+num_channels_l1.get()+"'"+
				" LONG_SERIAL_NUMBER='"+long_serial_number.get()+"'"+
				" LOCAL_LONG_ANT_SERIAL='"+local_long_ant_serial.get()+"'"+
				" BASE_LONG_ANT_SERIAL='"+base_long_ant_serial.get()+"'"+
				" BASE_NGS_ANT_DESCRIPTOR='"+base_ngs_ant_descriptor.get()+"'";
	}

	@Override
	public short getPacketType() {
		return PacketType.RSERIAL.code;
	}

}
