/*
 * Models the body of RTCM 3 message 1004, with a header like 1002's and dual-frequency L1/L2
 * records per satellite. Each record can be read as full ranges and phases, or filled from them
 * through setters. The setters are order dependent: setL1Pseudorange must run first, because every
 * other range setter subtracts getL1Pseudorange(), which reads l1psr and l1psr_amb. Raw marker
 * values flag invalid L1 phase, L2 code or L2 phase, and paired getters and setters test and write
 * them. The satellite array is built by reserve(n) before load() or by loaded() from num_sat
 * afterwards.
 */
package decoder.rtcm3.messages;

import decoder.BitStruct;
import decoder.rtcm3.Rtcm3Body;
import decoder.rtcm3.Rtcm3Struct;

public class Body1004 extends Rtcm3Body
{
    public int message_number()
    {
        return 1004;
    }

    public void loaded()
    {
        // Sized from the num_sat value just read, 0 to 31 entries.
        sats = array(new Body1004Sat[(int)num_sat.get()]);
    }

    /**
     * must be called before load() for creating internal structures.
     */
    public void reserve(int nsat)
    {
        sats = array(new Body1004Sat[nsat]);
    }

    public String toString()
    {
        StringBuilder s = new StringBuilder(super.toString());
        s.append(String.format(",%d,%s,%s,%d,%s,%d", refstn_id.get(), gps_epoch, synch_gnss.get(), num_sat.get(), gps_div_smooth.get(), gps_smooth_int.get()));

        for (Body1004Sat sat: sats)
        {
            s.append(";");
            s.append(sat);
        }

        return s.toString();
    }

    public final BitStruct.Uint       refstn_id       = new BitStruct.Uint(12);
    public final Rtcm3Body.DF004      gps_epoch       = new Rtcm3Body.DF004();
    public final BitStruct.Bit1       synch_gnss      = new BitStruct.Bit1();
    public final BitStruct.Uint       num_sat         = new BitStruct.Uint(5);
    public final BitStruct.Bit1       gps_div_smooth  = new BitStruct.Bit1();
    public final BitStruct.Uint       gps_smooth_int  = new BitStruct.Uint(3);

    public Body1004Sat sats[];

    public static class Body1004Sat extends Rtcm3Struct
    {
        public double getL1Pseudorange()
        {
            return l1psr.toDouble() + l1psr_amb.toDouble();
        }

        public double getL1Phaserange()
        {
            return getL1Pseudorange() + l1phrl1psr.toDouble();
        }

        public double getL2Pseudorange()
        {
            // The L2 code is the full L1 pseudorange plus the stored L2-L1 difference.
            return getL1Pseudorange() + l2l1psrdiff.toDouble();
        }

        public double getL2Phaserange()
        {
            // The L2 phase offset is added to the L1 pseudorange, not the L2 pseudorange, matching
            // how setL2Phaserange subtracts it.
            return getL1Pseudorange() + l2phrl1psr.toDouble();
        }

        public double getL1Phase()
        {
            // GPS L1 wavelength in metres
            return getL1Phaserange()/0.19029367279836487;
        }

        public double getL2Phase()
        {
            // GPS L2 wavelength in metres
            return getL2Phaserange()/0.24421021342456825;
        }

        public void setL1Pseudorange(double pseudorange)
        {
            // ambiguity in whole light-milliseconds
            int amb = (int)(pseudorange/299792.458);
            l1psr_amb.set(amb);
            l1psr.fromDouble(pseudorange - amb*299792.458);
        }

        public void setL1Phaserange(double phaserange)
        {
            // The offset is taken against the stored L1 pseudorange, so setL1Pseudorange must
            // already have been called.
            double range = phaserange - getL1Pseudorange();

            // When the offset falls outside what the field can hold, the nearest whole multiple of
            // 1500 wavelengths is removed; for example, 300 gives rint(1.051) = 1 and leaves
            // 14.56.
            if (range < l1phrl1psr.minDouble() || range > l1phrl1psr.maxDouble())
            {
                // wrap by 1500 L1 wavelengths
                range -= Math.rint(range/285.4405091975473)*285.4405091975473;
            }

            l1phrl1psr.fromDouble(range);
        }

        public void setL2Pseudorange(double pseudorange)
        {
            // Only the difference from the L1 pseudorange is stored, with no wrapping, so the two
            // code ranges must lie close enough for it to fit in 14 bits.
            double range = pseudorange - getL1Pseudorange();
            l2l1psrdiff.fromDouble(range);
        }

        public void setL2Phaserange(double phaserange)
        {
            double range = phaserange - getL1Pseudorange();

            if (range < l2phrl1psr.minDouble() || range > l2phrl1psr.maxDouble())
            {
                // wrap by 1500 L2 wavelengths
                range -= Math.rint(range/366.3153201368524)*366.3153201368524;
            }

            l2phrl1psr.fromDouble(range);
        }

        public void setL1Phase(double phase)
        {
            // This converts cycles to metres, so for example 1.0 cycle becomes 0.19029367279836487
            // before the offset and wrap logic runs.
            setL1Phaserange(phase*0.19029367279836487);
        }

        public void setL2Phase(double phase)
        {
            setL2Phaserange(phase*0.24421021342456825);
        }

        public boolean isL1valid()
        {
            return l1phrl1psr.getU() != (1 << 19);
        }

        public boolean isL2codeValid()
        {
            return l2l1psrdiff.getU() != (1 << 13);
        }

        public boolean isL2phaseValid()
        {
            return l2phrl1psr.getU() != (1 << 19);
        }

        public void setL1invalid()
        {
            // Writes the same raw marker that isL1valid tests, so after this call isL1valid
            // returns false.
            l1phrl1psr.set(1 << 19);
        }

        public void setL2codeInvalid()
        {
            // For the 14-bit difference field the marker is 1 << 13 (8192), which isL2codeValid
            // tests.
            l2l1psrdiff.set(1 << 13);
        }

        public void setL2phaseInvalid()
        {
            l2phrl1psr.set(1 << 19);
        }

        public String toString()
        {
            return printf("%d,%d,%.2f,%.4f,%d,%.3f,%.2f,%d,%.2f,%.4f,%d,%.2f",
                sat_id.get(),
                l1code_ind.get(),
                l1psr.toDouble(),
                l1phrl1psr.toDouble(),
                l1locktime.get(),
                l1psr_amb.toDouble(),
                l1cnr.toDouble(),
                l2code_ind.get(),
                l2l1psrdiff.toDouble(),
                l2phrl1psr.toDouble(),
                l2locktime.get(),
                l2cnr.toDouble());
        }

        public final BitStruct.Uint         sat_id           = new BitStruct.Uint(6);
        public final BitStruct.Uint         l1code_ind       = new BitStruct.Uint(1);
        public final BitStruct.ScaledFloat  l1psr            = new BitStruct.ScaledFloat(true, 24, 0.02);
        public final BitStruct.ScaledFloat  l1phrl1psr       = new BitStruct.ScaledFloat(false, 20, 0.0005);
        public final Rtcm3Struct.DFLocktime l1locktime       = new Rtcm3Struct.DFLocktime();
        public final BitStruct.ScaledFloat  l1psr_amb        = new BitStruct.ScaledFloat(true, 8, 299792.458);
        public final BitStruct.ScaledFloat  l1cnr            = new BitStruct.ScaledFloat(true, 8, 0.25);
        public final BitStruct.Uint         l2code_ind       = new BitStruct.Uint(2);
        public final BitStruct.ScaledFloat  l2l1psrdiff      = new BitStruct.ScaledFloat(false, 14, 0.02);
        public final BitStruct.ScaledFloat  l2phrl1psr       = new BitStruct.ScaledFloat(false, 20, 0.0005);
        public final Rtcm3Struct.DFLocktime l2locktime       = new Rtcm3Struct.DFLocktime();
        public final BitStruct.ScaledFloat  l2cnr            = new BitStruct.ScaledFloat(true, 8, 0.25);
    }
}
