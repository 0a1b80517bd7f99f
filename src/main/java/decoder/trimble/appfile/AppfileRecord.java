/*
 * Decodes application-file records from a byte buffer. A two-byte Header carrying a record type
 * and a length is read first, and its doDecodeRecord picks the record subclass that overlays the
 * same buffer starting at that header. Each record nests the Header as its first struct member,
 * because the superclass constructor runs before subclass field initializers, so subclass fields
 * follow it in declaration order. Type 7 records need a second look: a four-byte output-message
 * header just past the Header decides which output subclass is built. After construction the
 * record's loaded() hook runs, letting a subclass append fields whose size depends on the header.
 */
package decoder.trimble.appfile;

import decoder.trimble.TrimbleStruct;
import decoder.trimble.appfile.records.AntennaRecord;
import decoder.trimble.appfile.records.DeviceControlRecord;
import decoder.trimble.appfile.records.FileStorageRecord;
import decoder.trimble.appfile.records.GeneralControlsRecord;
import decoder.trimble.appfile.records.GloSvEnableRecord;
import decoder.trimble.appfile.records.GpsSvEnableRecord;
import decoder.trimble.appfile.records.MultiplexedPortControlRecord;
import decoder.trimble.appfile.records.OutputGsofMessageRecord;
import decoder.trimble.appfile.records.OutputMessageRecord;
import decoder.trimble.appfile.records.OutputRt17MessageRecord;
import decoder.trimble.appfile.records.OutputRtcmMessageRecord;
import decoder.trimble.appfile.records.OutputRtkCmrMessageRecord;
import decoder.trimble.appfile.records.ReferenceStationRecord;
import decoder.trimble.appfile.records.SerialPortRecord;
import decoder.trimble.appfile.records.StaticKinematicRecord;
import decoder.trimble.gsof.TransmissionHeader;

import java.nio.ByteBuffer;

import javolution.io.Struct;

public class AppfileRecord extends TrimbleStruct {

	public final Header header;

	/**
	 * Points this struct at the header's buffer and offset before nesting the header, so the
	 * header bytes are re-read as the first member and subclass fields land right after them.
	 */
	public AppfileRecord(Header header) {
		setByteBuffer(header.getByteBuffer(), header.getByteBufferPosition());
		this.header = inner(header);
	}

	/**
	 * Called once by doDecodeRecord after the constructor returns; subclasses override it to add
	 * members sized from header values, which field initializers cannot do.
	 */
	public void loaded() {
		// overridable
	}

	/**
	 * Prepares a record for building rather than decoding: pads the struct up to minsize bytes
	 * when it is smaller, then backs it with a new zero-filled buffer of the final size. For
	 * example, a 6-byte struct with minsize 10 gets 4 padding bytes and a 10-byte buffer, while a
	 * larger struct keeps its size.
	 */
	public void createBuffer(int minsize) {
		if (this.size() < minsize)
			this.addPadding(minsize - this.size());

		setByteBuffer(ByteBuffer.allocate(this.size()), 0);
	}

	public static class Header extends TransmissionHeader<AppfileRecord> {

		public final Struct.Unsigned8 record_type = new Struct.Unsigned8();
		public final Struct.Unsigned8 record_length = new Struct.Unsigned8();

		@Override
		public String toString() {
			// Prints the type as two hex digits, so type 7 appears as 0x07, and the length in
			// decimal.
			return new StringBuilder().append("\n\tRECORD_TYPE=0x").append(String.format("%02x", record_type.get())).append(" RECORD_LENGTH=").append(record_length.get())
					.append("\n\t\t").toString();
		}

		@Override
		public int recordLength() {
			return record_length.get();
		}

		@Override
		public AppfileRecord doDecodeRecord() {

			AppfileRecord record;

			// Unlisted types fall to UnknownRecord, which keeps the bytes as a raw array.
			switch (record_type.get()) {
				case FileStorageRecord.RECORD_TYPE:
					record = new FileStorageRecord(this);
					break;

				case GeneralControlsRecord.RECORD_TYPE:
					record = new GeneralControlsRecord(this);
					break;

				case 2:
					record = new SerialPortRecord(this);
					break;

				case 3:
					record = new ReferenceStationRecord(this);
					break;

				case GpsSvEnableRecord.RECORD_TYPE:
					record = new GpsSvEnableRecord(this);
					break;

				case OutputMessageRecord.RECORD_TYPE:
					// need to get subtype
					OutputMessageRecord.OutputMessageHeader omh = new OutputMessageRecord.OutputMessageHeader();
					// Overlays the output-message header on the bytes right after this two-byte
					// header only to peek at its type; the output subclass that is chosen nests
					// this same header object.
					omh.setByteBuffer(getByteBuffer(), getByteBufferPosition() + size());

					switch (omh.output_message_type.get()) {
						case 2:
							record = new OutputRtkCmrMessageRecord(this, omh);
							break;
						case 3:
							record = new OutputRtcmMessageRecord(this, omh);
							break;
						case OutputRt17MessageRecord.MESSAGE_TYPE:
							record = new OutputRt17MessageRecord(this, omh);
							break;
						case OutputGsofMessageRecord.MESSAGE_TYPE:
							record = new OutputGsofMessageRecord(this, omh);
							break;

						// An unrecognised output type is decoded as UnknownRecord, so its
						// output-header bytes become part of the raw data.
						default:
							record = new UnknownRecord(this);
							break;
					}
					break;

				case AntennaRecord.RECORD_TYPE:
					record = new AntennaRecord(this);
					break;

				case DeviceControlRecord.RECORD_TYPE:
					record = new DeviceControlRecord(this);
					break;

				case 10:
					record = new StaticKinematicRecord(this);
					break;

				case GloSvEnableRecord.RECORD_TYPE:
					record = new GloSvEnableRecord(this);
					break;
					
				case MultiplexedPortControlRecord.RECORD_TYPE:
					record = new MultiplexedPortControlRecord(this);
					break;


				default:
					record = new UnknownRecord(this);
					break;
			}

			record.loaded();
			
			return record;
		}
	}
}
