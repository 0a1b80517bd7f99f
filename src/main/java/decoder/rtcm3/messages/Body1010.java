package decoder.rtcm3.messages;

import decoder.BitStruct;
import decoder.rtcm3.Rtcm3Body;

import gnss.GnssConstants;

/**
 * Extended GLONASS L1-only observations: the 1009 header followed by one Body1010Sat of 79 bits
 * per satellite.
 */
public class Body1010 extends Rtcm3Body
{
    public int message_number()
    {
        return 1010;
    }

    public void loaded()
    {
        sats = array(new Body1010Sat[(int)num_sat.get()]);
    }

    /**
     * must be called before load() for creating internal structures.
     */
    public void reserve(int nsat)
    {
        sats = array(new Body1010Sat[nsat]);
    }

    public String toString()
    {
        StringBuilder s = new StringBuilder(super.toString());
        s.append(String.format(",%d,%s,%s,%d,%s,%d", refstn_id.get(), glo_epoch, synch_gnss.get(), num_sat.get(), glo_div_smooth.get(), glo_smooth_int.get()));

        for (Body1010Sat sat: sats)
        {
            s.append(";");
            s.append(sat);
        }

        return s.toString();
    }

    public final BitStruct.Uint       refstn_id       = new BitStruct.Uint(12);
    public final Rtcm3Body.DF034      glo_epoch       = new Rtcm3Body.DF034();
    public final BitStruct.Bit1       synch_gnss      = new BitStruct.Bit1();
    public final BitStruct.Uint       num_sat         = new BitStruct.Uint(5);
    public final BitStruct.Bit1       glo_div_smooth  = new BitStruct.Bit1();
    public final BitStruct.Uint       glo_smooth_int  = new BitStruct.Uint(3);

    public Body1010Sat sats[];

    /**
     * The 1009 record followed by the ambiguity and CNR. The phase setters work relative to the
     * current L1 pseudorange and the wavelength of sat_freq, so set those first.
     */
    public static class Body1010Sat extends Body1009.Body1009Sat
    {
        public String toString()
        {
            return super.toString() + printf(",%.3f,%.2f", l1psr_amb.toDouble(), l1cnr.toDouble());
        }

        public double getL1Pseudorange()
        {
            return l1psr.toDouble() + l1psr_amb.toDouble();
        }

        public double getL1Phase()
        {
            return (getL1Pseudorange() + l1phrl1psr.toDouble()) / GnssConstants.gloWaveL1((int)sat_freq.toInt());
        }

        public void setL1Pseudorange(double pseudorange)
        {
            // ambiguity in whole 2-light-millisecond units
            int amb = (int)(pseudorange/LIGHT2MS);
            l1psr_amb.set(amb);
            l1psr.fromDouble(pseudorange - amb*LIGHT2MS);
        }

        public void setL1Phase(double phase)
        {
            setPhaserange(l1phrl1psr, phase, GnssConstants.gloWaveL1((int)sat_freq.toInt()));
        }

        public void setL1invalid()
        {
            l1phrl1psr.set(1 << 19);
        }

        /**
         * Stores phase (cycles) times wave less the L1 pseudorange in field, moved by whole
         * multiples of 1500 cycles when it does not fit.
         */
        protected void setPhaserange(BitStruct.ScaledFloat field, double phase, double wave)
        {
            double range = phase*wave - getL1Pseudorange();
            if (range < field.minDouble() || range > field.maxDouble())
                range -= Math.rint(range/(1500*wave))*1500*wave;
            field.fromDouble(range);
        }

        public final BitStruct.ScaledFloat  l1psr_amb        = new BitStruct.ScaledFloat(true, 7, LIGHT2MS);
        public final BitStruct.ScaledFloat  l1cnr            = new BitStruct.ScaledFloat(true, 8, 0.25);
    }
}
