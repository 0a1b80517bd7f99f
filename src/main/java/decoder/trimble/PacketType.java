/*
 * Maps each one-byte packet type code to the body class that decodes it. TrimbleDecoder looks the
 * code up among values(). When no constant matches, or bodyClass is null, it keeps the frame as an
 * UnknownBody.
 */
package decoder.trimble;

import decoder.IParametric;
import decoder.trimble.messages.TrimbleAppfileBody;
import decoder.trimble.messages.TrimbleBreakReqBody;
import decoder.trimble.messages.TrimbleBreakRetBody;
import decoder.trimble.messages.TrimbleGenoutBody;
import decoder.trimble.messages.TrimbleGetAFDirBody;
import decoder.trimble.messages.TrimbleGetAppfileBody;
import decoder.trimble.messages.TrimbleGetRawBody;
import decoder.trimble.messages.TrimbleGetSerialBody;
import decoder.trimble.messages.TrimbleGetSvDataBody;
import decoder.trimble.messages.TrimbleRSerialBody;
import decoder.trimble.messages.TrimbleRawDataBody;
import decoder.trimble.messages.TrimbleRetAFDirBody;

/**
 * A message packet type.
 * 
 * <p>Value found in the type field of the {@link TrimbleHeader}, with the body class used to decode it
 * (<code>null</code> if not supported).
 */
public enum PacketType implements IParametric<Short>
{
    GETSERIAL(0x06, TrimbleGetSerialBody.class), RSERIAL(0x07, TrimbleRSerialBody.class), GENOUT(0x40, TrimbleGenoutBody.class), GETSVDATA(0x54,
            TrimbleGetSvDataBody.class), RETSVDATA(0x55, null), GETRAW(0x56, TrimbleGetRawBody.class), RAWDATA(0x57, TrimbleRawDataBody.class), APPFILE(0x64,
            TrimbleAppfileBody.class), GETAPPFILE(0x65, TrimbleGetAppfileBody.class), GETAFDIR(0x66, TrimbleGetAFDirBody.class), RETAFDIR(0x67,
            TrimbleRetAFDirBody.class), DELAPPFILE(0x68, null), ACTAPPFILE(0x6D, null), BREAKRET(0x6E, TrimbleBreakRetBody.class), BREAKREQ(0x6F,
            TrimbleBreakReqBody.class), KEYSIM(0x81, null), SCRDUMP(0x82, null);

    /**
     * The decoder creates it with newInstance, so each class needs an accessible no-argument
     * constructor; null entries such as RETSVDATA are kept as raw bytes.
     */
    public final Class<? extends TrimbleBody> bodyClass;
    public final short code;

    private PacketType(final int code, final Class<? extends TrimbleBody> bodyClass)
    {
        this.bodyClass = bodyClass;
        // Every code fits in one byte (the largest is 0x82), matching the one-byte packet_type
        // header field it is compared with.
        this.code = (short) code;
    }

    /**
     * @see decoder.IParametric#getParameter()
     */
    @Override
    public Short getParameter()
    {
        return code;
    }
}
