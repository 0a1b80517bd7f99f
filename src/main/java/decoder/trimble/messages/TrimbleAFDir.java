/*
 * Directory listing assembled from returned pages: the constructor first calls composeTransmission
 * on the pages and then decodeTransmission. The decoded records are stored in that order.
 */
package decoder.trimble.messages;

import decoder.trimble.TrimbleTransmission;

import java.util.LinkedList;

public class TrimbleAFDir extends TrimbleTransmission<TrimbleAFDirRecord, TrimbleAFDirRecord, TrimbleRetAFDirBody> {

	public final LinkedList<TrimbleAFDirRecord> records;

	public TrimbleAFDir(Iterable<TrimbleRetAFDirBody> pages) {
		// Must come before decodeTransmission, which reads what composition produced.
		composeTransmission(pages);
		records = decodeTransmission();
	}

	@Override
	protected TrimbleAFDirRecord newEmptyTransmissionHeader() {
		return new TrimbleAFDirRecord();
	}

	@Override
	public String toString() {
		return "RECORDS="+records;
	}

}
