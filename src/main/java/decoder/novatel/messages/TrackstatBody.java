/*
 * Describes a channel-tracking message body: solution and position status words, a cutoff value, a
 * channel count and one Channel record per channel. loaded sizes chans from Nchans. toString
 * prints only the count and each channel, leaving out the three leading fields.
 */
package decoder.novatel.messages;

import decoder.MsgStruct;
import decoder.novatel.IsMessage;
import decoder.novatel.MessageID;
import decoder.novatel.NovatelBody;
import decoder.novatel.NovatelHeader;

@IsMessage (MessageID.TRACKSTAT)
public class TrackstatBody extends NovatelBody
{
    public Unsigned32 sol_status = new Unsigned32();
    public Unsigned32 pos_type = new Unsigned32();
    public Float32 cutoff = new Float32();
    public Channel[] chans;

    public Signed32 Nchans = new Signed32();

    @Override public void loaded (NovatelHeader header)
    {
        // Nchans is signed, so a negative count makes Java's array creation throw
        // NegativeArraySizeException; chans stays null until this runs.
        chans = array (new Channel [Nchans.get()]);
    }

    @Override public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append ( printf ("%d", Nchans.get()));
        for (Channel o: chans)
            sb.append (",").append (o);
        return sb.toString();
    }

    public static class Channel extends MsgStruct
    {
        public Signed16 PRN = new Signed16();
        public Signed16 glofreq = new Signed16();
        public Unsigned32 ch_tr_status = new Unsigned32();
        public Float64 psr = new Float64();
        public Float32 doppler = new Float32();
        public Float32 CNo = new Float32();
        public Float32 locktime = new Float32();
        public Float32 psr_res = new Float32();
        public Unsigned32 reject = new Unsigned32();
        public Float32 psr_weight = new Float32();

        @Override public String toString()
        {
            // Prints ten comma-separated values: the tracking status word as eight zero-padded hex
            // digits and the floating-point fields with three decimals.
            return printf ("%d,%d,%08x,%.3f,%.3f,%.3f,%.3f,%.3f,%d,%.3f",
                PRN.get(), glofreq.get(), ch_tr_status.get(), psr.get(), doppler.get(),
                CNo.get(), locktime.get(), psr_res.get(), reject.get(), psr_weight.get());
        }
    }
}
