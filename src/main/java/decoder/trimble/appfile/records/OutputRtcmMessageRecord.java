/*
 * Describes the RTCM output sub-record as an OutputMessageRecord plus one flag byte, and prints it
 * by appending that byte to the text the parent class produces.
 */
package decoder.trimble.appfile.records;

/**
 * Sub-Record 3-3 defines the output RTCM SC104 Messages.
 */
@SuppressWarnings("ALL")
public class OutputRtcmMessageRecord extends OutputMessageRecord {
	public static final short MESSAGE_TYPE = 3;

	/**
	 * RTCM flags
	 */
	public static final short OUTPUT_RTK = 0x02;
	public static final short OUTPUT_DGPS = 0x04;
	public static final short OUTPUT_RTK_DGPS = 0x08;
	public static final short OUTPUT_TYPE9_GROUPS_OF_3 = 0x10;

	/**
	 * The OUTPUT_* masks above test bits of this byte; toString prints the whole byte as a decimal
	 * number, so 0x02 and 0x08 set together show as 10.
	 */
	public final Unsigned8 rtcm_flags = new Unsigned8();

	public OutputRtcmMessageRecord(Header header, OutputMessageHeader outputMessageHeader) {
		super(header, outputMessageHeader);
	}

	@Override
	public String toString() {
		return super.toString() + " RTCM_FLAGS=" + rtcm_flags.get();
	}
}
