/*
 * Describes a satellite-visibility message body: two 32-bit status words, a satellite count and an
 * array with one Satellite record per entry. loaded sizes that array from Nsats, and toString
 * writes the fields as one comma-separated line, followed by each satellite.
 */
package decoder.novatel.messages;

import decoder.MsgStruct;
import decoder.novatel.IsMessage;
import decoder.novatel.MessageID;
import decoder.novatel.NovatelBody;
import decoder.novatel.NovatelHeader;

@IsMessage (MessageID.SATVIS)
public class SatvisBody extends NovatelBody
{
    public Unsigned32 sat_vis = new Unsigned32();
    public Unsigned32 comp_alm = new Unsigned32();
    public Satellite[] sats;

    public Unsigned32 Nsats = new Unsigned32();

    @Override public void loaded (NovatelHeader header)
    {
        // The count is narrowed to int before it sizes the array. sats stays null until this runs,
        // so toString needs loaded to have been called first.
        sats = array (new Satellite [(int) Nsats.get()]);
    }

    @Override public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append (sat_vis.get()).append (",");
        sb.append (comp_alm.get()).append (",");
        sb.append (Nsats.get());
        for (Satellite sat: sats)
            sb.append (",").append (sat);
        return sb.toString();
    }

    public static class Satellite extends MsgStruct
    {
        public Unsigned16 PRN = new Unsigned16();
        public Unsigned16 glofreq = new Unsigned16();
        public Unsigned32 health = new Unsigned32();
        public Float64 elev = new Float64();
        public Float64 az = new Float64();
        public Float64 true_dop = new Float64();
        public Float64 app_dop = new Float64();

        @Override public String toString()
        {
            return printf ("%d,%d,%d,%.1f,%.1f,%.3f,%.3f",
                PRN.get(), glofreq.get(), health.get(), elev.get(), az.get(),
                true_dop.get(), app_dop.get());
        }
    }
}
