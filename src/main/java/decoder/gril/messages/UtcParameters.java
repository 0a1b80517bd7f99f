package decoder.gril.messages;

import decoder.gril.GrilMessage;

import javolution.io.Struct;

public class UtcParameters extends GrilMessage {

    /**
     * Declaration order is the wire order: 8+4+4+2+1+1+2+1+1, 24 bytes in all.
     */
    public final Struct.Float64 a0 = new Struct.Float64();
    public final Struct.Float32 a1 = new Struct.Float32();
    public final Struct.Unsigned32 tot = new Struct.Unsigned32();
    public final Struct.Unsigned16 wnt = new Struct.Unsigned16();
    public final Struct.Signed8 dtls = new Struct.Signed8(); // Difference of seconds GPS/UTC
    public final Struct.Unsigned8 dn = new Struct.Unsigned8(); // Day number
    public final Struct.Unsigned16 wnlsf = new Struct.Unsigned16();
    /**
     * dtls and dtlsf are signed bytes, so negative values decode as negative.
     */
    public final Struct.Signed8 dtlsf = new Struct.Signed8();
    public final Struct.Unsigned8 cs = new Struct.Unsigned8();
    /*
	struct	{
		double	a0;
		vel4	a1;
		DWORD	tot;
		WORD	wnt;
		char	dtls;       // Difference of seconds GPS/UTC
		BYTE	dn;         // Day number
		WORD	wnlsf;
		char	dtlsf;
		BYTE	cs;
	}
    */
    @Override
    public String toString() {
        // CS is zero-padded to two hex digits.
        return super.toString() +
                " A0=" + a0.get() +
                " A1=" + a1.get() +
                " TOT=" + tot.get() +
                " WNT=" + wnt.get() +
                " DTLS=" + dtls.get() +
                " DN=" + dn.get() +
                " WNLSF=" + wnlsf.get() +
                " DTLSF=" + dtlsf.get() +
                " CS=0x" + String.format("%02x", cs.get());
    }

}
