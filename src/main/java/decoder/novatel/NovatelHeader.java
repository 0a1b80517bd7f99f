/*
 * Lays out the binary header as fixed-width fields whose widths add up to 28 bytes, matching
 * HEADER_LENGTH. message_length ends at byte 10, which is as far as the decoder reads before
 * sizing a frame. A header either reads from a buffer it is given or is filled by fillDefault when
 * a frame is being built. getMID and gpstime turn raw fields into a MessageID and a time value.
 * toString prints the fields as a comma-separated line starting with '#'.
 */
package decoder.novatel;

import decoder.IParametric;
import decoder.Parametric;

import gnss.GnssUtils;

import java.nio.ByteBuffer;

public class NovatelHeader extends NovatelStruct {

	/**
	 * These three values and HEADER_LENGTH form the four-byte preamble that the decoder matches
	 * byte by byte.
	 */
	public static final short SYNC1 = 0b10101010;
	public static final short SYNC2 = 0b01000100;
	public static final short SYNC3 = 0b00010010;
	public static final short HEADER_LENGTH = 28;
	
	public NovatelHeader() {
	}
	
	/**
	 * Reads fields straight from the given buffer, starting at offset 0.
	 */
	public NovatelHeader(ByteBuffer bbHeader) {
		setByteBuffer(bbHeader, 0);
	}

	public final Unsigned8 sync1 = new Unsigned8();
	public final Unsigned8 sync2 = new Unsigned8();
	public final Unsigned8 sync3 = new Unsigned8();
	public final Unsigned8 header_length = new Unsigned8();
	public final Unsigned16 message_id = new Unsigned16();
	public final Unsigned8 message_type = new Unsigned8();
	public final Unsigned8 port_address = new Unsigned8();
	/**
	 * Body length only, without the 28 header bytes or the 4 CRC bytes; the decoder sizes whole
	 * frames from it.
	 */
	public final Unsigned16 message_length = new Unsigned16();
	public final Unsigned16 sequence = new Unsigned16();
	/**
	 * toString scales this by 0.5, so a raw 20 prints as 10.0.
	 */
	public final Unsigned8 idle_time = new Unsigned8();
	public final Unsigned8 time_status = new Unsigned8();
	public final Unsigned16 week = new Unsigned16();
	/**
	 * toString scales this by 0.001, so a raw 1500 prints as 1.500.
	 */
	public final Unsigned32 ms = new Unsigned32();
	/**
	 * Bit flags that the STATUS_ masks below test with a bitwise AND.
	 */
	public final Unsigned32 receiver_status = new Unsigned32();
	/** Reserved. */
	public final Unsigned16 reserved15 = new Unsigned16();
	public final Unsigned16 receiver_sw_version = new Unsigned16();

	public MessageID getMID() {
		return MessageID.fromID(message_id.get());
	}

	/**
	 * Sets only the preamble bytes; every other field keeps whatever the bound buffer holds.
	 */
	public void fillDefault() {
		sync1.set(SYNC1);
		sync2.set(SYNC2);
		sync3.set(SYNC3);
		header_length.set(HEADER_LENGTH);
	}

	/*
	 * Биты слова состояния приёмника receiver_status
	 */
	public final static long STATUS_ERROR					= 0b00000000000000000000000000000001L;
	/**
	 * Each mask is a single bit; bits 4, 12 to 14, 16 and 25 to 28 have no constant here.
	 */
	public final static long STATUS_TEMPERATURE_WARNING		= 0b00000000000000000000000000000010L;
	public final static long STATUS_VOLTAGE_SUPPLY_WARNING	= 0b00000000000000000000000000000100L;
	public final static long STATUS_ANTENNA_NOT_POWERED		= 0b00000000000000000000000000001000L;
	public final static long STATUS_ANTENNA_OPEN			= 0b00000000000000000000000000100000L;
	public final static long STATUS_ANTENNA_SHORTED			= 0b00000000000000000000000001000000L;
	public final static long STATUS_CPU_OVERLOAD			= 0b00000000000000000000000010000000L;
	public final static long STATUS_COM1_OVERRUN			= 0b00000000000000000000000100000000L;
	public final static long STATUS_COM2_OVERRUN			= 0b00000000000000000000001000000000L;
	public final static long STATUS_COM3_OVERRUN			= 0b00000000000000000000010000000000L;
	public final static long STATUS_USB_OVERRUN				= 0b00000000000000000000100000000000L;
	public final static long STATUS_RF1_AGC_BAD				= 0b00000000000000001000000000000000L;
	public final static long STATUS_RF2_AGC_BAD				= 0b00000000000000100000000000000000L;
	public final static long STATUS_ALMANAC_INVALID			= 0b00000000000001000000000000000000L;
	public final static long STATUS_POSITION_INVALID		= 0b00000000000010000000000000000000L;
	public final static long STATUS_POSITION_FIXED			= 0b00000000000100000000000000000000L;
	public final static long STATUS_CLOCK_STEERING_DISABLEd	= 0b00000000001000000000000000000000L;
	public final static long STATUS_CLOCK_MODEL_INVALID		= 0b00000000010000000000000000000000L;
	public final static long STATUS_EXTERNAL_OSCILLATOR_ENABLED	= 0b00000000100000000000000000000000L;
	public final static long STATUS_SOFTWARE_RESOURCE_WARNING	= 0b00000001000000000000000000000000L;
	public final static long STATUS_AUX3_STATUS_EVENT		= 0b00100000000000000000000000000000L;
	public final static long STATUS_AUX2_STATUS_EVENT		= 0b01000000000000000000000000000000L;
	/**
	 * Bit 31 written as a long literal, so the mask stays positive at 0x80000000.
	 */
	public final static long STATUS_AUX1_STATUS_EVENT		= 0b10000000000000000000000000000000L;
	
	/**
	 * Таблица 8 Значения состояния времени
	 *
	 */
	public enum Table8 implements IParametric<Integer> {
		/**
		 * Codes for the time_status field; byCode maps a raw value back through
		 * Parametric.findByParameter.
		 */
		UNKNOWN	(20),
		APPROXIMATE	(60),	//Время приблизительное 
		COARSEADJUSTING	(80),//Корректировка грубого времени 
		COARSE	(100),	//Грубое время 
		COARSESTEERING	(120),	//Установка грубого времени 
		FREEWHEELING	(130),	//Время не защищено 
		FINEAJUSTINC	(140),	//Корректировка точного времени 
		FINE	(160),	//Точное время 
		FINESTEERING	(180),	//Установка точного времени 
		SATTIME	(200),	//Время спутника (доступно только для некоторых сообщений) 
		;
		
		public final int code;
		private Table8(int code) { this.code = code; }
		public static Table8 byCode(int code) { return Parametric.findByParameter(code, values()); }
		@Override public Integer getParameter() { return code; }
	}

	/**
	 * Combines week and millisecond fields into one value through GnssUtils.
	 */
	public long gpstime() {
		return GnssUtils.constructGpsTime(week.get(), ms.get());
	}
	
	@Override
	public String toString() {
		// An unknown ID prints as its raw number instead of an enum name.
		Object o = MessageID.fromID(message_id.get());
		return printf("#%s,%d,%d,%d,%.1f,%d,%d,%.3f,%08x,%04x,%d;",
				(o != null) ? o : message_id.get(),
				message_type.get(),
				port_address.get(), sequence.get(), idle_time.get() * 0.5,
				time_status.get(), week.get(), ms.get() * 0.001, 
				receiver_status.get(), reserved15.get(), receiver_sw_version.get() 
				);
	}

}
