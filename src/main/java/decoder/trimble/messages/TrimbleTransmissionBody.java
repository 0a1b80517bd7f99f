/*
 * Base for paged transmission bodies: three header bytes, then any subclass fields, then a page of
 * bytes sized in loaded; last() tells when the final page has arrived.
 */
package decoder.trimble.messages;

import decoder.trimble.TrimbleBody;

import javolution.io.Struct;

public abstract class TrimbleTransmissionBody extends TrimbleBody {
	//	TBIT8     transmission_id;
	public final Struct.Unsigned8 transmission_id = new Struct.Unsigned8();
	//	TBIT8     page_index;
	public final Struct.Unsigned8 page_index = new Struct.Unsigned8();
	//	TBIT8     maximum_page_index;
	final public Struct.Unsigned8 maximum_page_index = new Struct.Unsigned8();
	// TBIT      page[];
	public Struct.Unsigned8[] page;

	public boolean last() {
		// True only when the two indices match, e.g. page_index 2 with maximum_page_index 2.
		return maximum_page_index.get()==page_index.get();
	}

	@Override
	public void loaded(int length) {
		// Subclass fields are declared before this runs, so size() already counts them and page
		// gets only the remaining bytes.
		allocPage(length-size());
	}

	public void allocPage(int length) {
		page = array(new Struct.Unsigned8[length]);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("TX_BLOCK_IDENTIFIER=").append(transmission_id.get());
		sb.append(" PAGE_INDEX=").append(page_index.get());
		sb.append(" MAXIMUM_PAGE_INDEX=").append(maximum_page_index.get());
		sb.append(" PAGE =");
		for (Unsigned8 unsigned8 : page) {
			sb.append(String.format(" %02x", unsigned8.get()));
		}
		return sb.toString();
	}

}
