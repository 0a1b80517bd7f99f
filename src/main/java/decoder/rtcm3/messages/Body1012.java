/*
 * Holds extended GLONASS L1/L2 message 1012, whose satellite records add the L2 fields and an L2
 * CNR to the 1010 record. The record also turns absolute L2 pseudorange and phase into fields
 * stored relative to the full L1 pseudorange, and back. The L2 setters read getL1Pseudorange() and
 * the channel wavelength, so setL1Pseudorange() and sat_freq must be set before them.
 */
package decoder.rtcm3.messages;

import decoder.BitStruct;
import decoder.rtcm3.Rtcm3Body;
import decoder.rtcm3.Rtcm3Struct;

import gnss.GnssConstants;

/**
 * Extended GLONASS L1/L2 observations: the 1009 header followed by one Body1012Sat of 130 bits
 * per satellite.
 */
public class Body1012 extends Rtcm3Body
{
    public int message_number()
    {
        return 1012;
    }

    public void loaded()
    {
        sats = array(new Body1012Sat[(int)num_sat.get()]);
    }

    /**
     * must be called before load() for creating internal structures.
     */
    public void reserve(int nsat)
    {
        sats = array(new Body1012Sat[nsat]);
    }

    public String toString()
    {
        StringBuilder s = new StringBuilder(super.toString());
        s.append(String.format(",%d,%s,%s,%d,%s,%d", refstn_id.get(), glo_epoch, synch_gnss.get(), num_sat.get(), glo_div_smooth.get(), glo_smooth_int.get()));

        for (Body1012Sat sat: sats)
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

    public Body1012Sat sats[];

    /**
     * The 1010 record followed by the L2 fields of 1011 and the L2 CNR.
     */
    public static class Body1012Sat extends Body1010.Body1010Sat
    {
        public String toString()
        {
            // The parent output already ends with the L1 ambiguity and L1 CNR, so the L2 values
            // follow them.
            return super.toString() + printf(",%d,%.2f,%.4f,%d,%.2f",
                l2code_ind.get(),
                l2l1psrdiff.toDouble(),
                l2phrl1psr.toDouble(),
                l2locktime.get(),
                l2cnr.toDouble());
        }

        public double getL2Pseudorange()
        {
            // For example, an L1 pseudorange of 20000000.00 m and a difference of 1.50 m give
            // 20000001.50 m.
            return getL1Pseudorange() + l2l1psrdiff.toDouble();
        }

        public double getL2Phase()
        {
            // Phase in cycles is the L1 pseudorange plus the stored phaserange difference, divided
            // by the L2 wavelength C / (1246e6 + 0.4375e6 * k) of channel k.
            return (getL1Pseudorange() + l2phrl1psr.toDouble()) / GnssConstants.gloWaveL2((int)sat_freq.toInt());
        }

        public void setL2Pseudorange(double pseudorange)
        {
            // Only the difference to the current L1 pseudorange is stored, so a later change of L1
            // also moves the L2 pseudorange that is read back.
            l2l1psrdiff.fromDouble(pseudorange - getL1Pseudorange());
        }

        public void setL2Phase(double phase)
        {
            // When phase times wavelength minus the L1 pseudorange falls outside the field,
            // setPhaserange() shifts it by whole 1500-cycle steps; with k = 0 the wavelength is
            // about 0.2406 m, so one step is about 360.9 m.
            setPhaserange(l2phrl1psr, phase, GnssConstants.gloWaveL2((int)sat_freq.toInt()));
        }

        public void setL2codeInvalid()
        {
            // Writes the raw value 8192, the top bit of the 14-bit field, through set() rather
            // than fromDouble().
            l2l1psrdiff.set(1 << 13);
        }

        public void setL2phaseInvalid()
        {
            // The raw value 1 << 19 is the top bit of the 20-bit field, the same marker
            // setL1invalid() writes to l1phrl1psr.
            l2phrl1psr.set(1 << 19);
        }

        public final BitStruct.Uint         l2code_ind       = new BitStruct.Uint(2);
        public final BitStruct.ScaledFloat  l2l1psrdiff      = new BitStruct.ScaledFloat(false, 14, 0.02);
        public final BitStruct.ScaledFloat  l2phrl1psr       = new BitStruct.ScaledFloat(false, 20, 0.0005);
        public final Rtcm3Struct.DFLocktime l2locktime       = new Rtcm3Struct.DFLocktime();
        /**
         * Same 8-bit, 0.25-step encoding as l1cnr.
         */
        public final BitStruct.ScaledFloat  l2cnr            = new BitStruct.ScaledFloat(true, 8, 0.25);
    }
}
