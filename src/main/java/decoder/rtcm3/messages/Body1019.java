package decoder.rtcm3.messages;

import decoder.BitStruct;
import decoder.rtcm3.Rtcm3Body;

import gnss.GnssUtils;
import gnss.data.IGpsEphemerisItem;

public class Body1019 extends Rtcm3Body implements IGpsEphemerisItem {

    /*
        -------------------------------------------------------------
		 1   DF009 Satellite  ID                  6 bit     1
		 2   DF076 GPS  Week Number              10 bit     1
		 3   DF077 SV  Accuracy                   4 bit     1
		 4   DF078 Code On L2                     2 bit     1
		 5   DF079 IDOT                          14 bit     2^-43        semi-circles/sec
		 6   DF071 IODE                           8 bit     1
		 7   DF081 t_oc                          16 bit     2^4          sec
		 8   DF082 a_f2                           8 bit     2^-55        sec/sec2
		 9   DF083 a_f1                          16 bit     2^-43        sec/sec
		10   DF084 a_f0                          22 bit     2^-31        sec
		11   DF085 IODC                          10 bit     1
		12   DF086 C_rs                          16 bit     2^-5         m
		13   DF087 Δ n                           16 bit     2^-43        semi-circles/sec
		14   DF088 M0                            32 bit     2^-31        semi-circles
		15   DF089 C_uc                          16 bit     2^-29        radians
		16   DF090 e (eccentricity)              32 bit     2^-33        -
		17   DF091 C_us                          16 bit     2^-29        radians
		18   DF092 (A)1/2               (semi−major axis )   32 bit     2^-19        (m^1/2)
		19   DF093 t_oe                          16 bit     2^4          sec
		20   DF094 C_ic                          16 bit     2^-29        radians
		21   DF095 OMEGA_0                       32 bit     2^-31        semi-circles
		22   DF096 GPS  C_is                     16 bit     2^-29        radians
		23   DF097 GPS  i_0                      32 bit     2^-31        semi-circles
		24   DF098 GPS  C_rc                     16 bit     2^-5         m
		25   DF099 GPS  omega                    32 bit     2^-31        semi-circles
		26   DF100 GPS  Omegadot                 24 bit     2^-43        semi-circles/sec
		27   DF101 GPS  t GD                      8 bit     2^-31        sec
		28   DF102 SV health                      6 bit        -          -
		     DF103 L2 P data flag                 1 bit        -          -
		     DF137 Fit Interval                   1 bit        -          -
        -------------------------------------------------------------
	 */
    static final double URA[] = {2.0, 2.8, 4.0, 5.7, 8.0, 11.3, 16.0, 32.0, 64.0, 128.0, 256.0, 512.0, 1024.0, 2048.0, 4096.0, 8192.0};

    /**
     * Members are declared in the same order as the table rows, from DF009 down to DF137.
     */
    public final BitStruct.Uint sat_id = new BitStruct.Uint(6);
    public final BitStruct.ShiftedInt week_num = new BitStruct.ShiftedInt(true, 10, 1024);
    public final BitStruct.Uint sv_acc = new BitStruct.Uint(4);
    public final BitStruct.Uint l2_code = new BitStruct.Uint(2);
    public final BitStruct.ScaledFloat idot = new BitStruct.ScaledFloat(false, 14, Math.pow(2.0, -43)); // semi-circles/sec
    public final BitStruct.Uint iode = new BitStruct.Uint(8);
    /**
     * With the 2^4 s scale from the table, a raw count of 225 stands for 3600 seconds; t_oe uses
     * the same scale.
     */
    public final BitStruct.ScaledInt t_oc = new BitStruct.ScaledInt(true, 16, 16L);
    public final BitStruct.ScaledFloat a_f2 = new BitStruct.ScaledFloat(false, 8, Math.pow(2.0, -55)); // sec/sec^2
    public final BitStruct.ScaledFloat a_f1 = new BitStruct.ScaledFloat(false, 16, Math.pow(2.0, -43)); // sec/sec
    public final BitStruct.ScaledFloat a_f0 = new BitStruct.ScaledFloat(false, 22, Math.pow(2.0, -31)); // sec
    public final BitStruct.Uint iodc = new BitStruct.Uint(10);
    public final BitStruct.ScaledFloat c_rs = new BitStruct.ScaledFloat(false, 16, Math.pow(2.0, -5));
    public final BitStruct.ScaledFloat delta_n = new BitStruct.ScaledFloat(false, 16, Math.pow(2.0, -43));
    public final BitStruct.ScaledFloat m_0 = new BitStruct.ScaledFloat(false, 32, Math.pow(2.0, -31));
    public final BitStruct.ScaledFloat c_uc = new BitStruct.ScaledFloat(false, 16, Math.pow(2.0, -29));
    public final BitStruct.ScaledFloat e = new BitStruct.ScaledFloat(true, 32, Math.pow(2.0, -33));
    public final BitStruct.ScaledFloat c_us = new BitStruct.ScaledFloat(false, 16, Math.pow(2.0, -29));
    /**
     * The square root of the semi-major axis is stored here; a() squares it to give metres.
     */
    public final BitStruct.ScaledFloat a_sqrt = new BitStruct.ScaledFloat(true, 32, Math.pow(2.0, -19)); // m^1/2
    public final BitStruct.ScaledInt t_oe = new BitStruct.ScaledInt(true, 16, 16L);
    public final BitStruct.ScaledFloat c_ic = new BitStruct.ScaledFloat(false, 16, Math.pow(2.0, -29));
    public final BitStruct.ScaledFloat omega_0 = new BitStruct.ScaledFloat(false, 32, Math.pow(2.0, -31));
    public final BitStruct.ScaledFloat c_is = new BitStruct.ScaledFloat(false, 16, Math.pow(2.0, -29));
    public final BitStruct.ScaledFloat i_0 = new BitStruct.ScaledFloat(false, 32, Math.pow(2.0, -31));
    public final BitStruct.ScaledFloat c_rc = new BitStruct.ScaledFloat(false, 16, Math.pow(2.0, -5));
    public final BitStruct.ScaledFloat omega = new BitStruct.ScaledFloat(false, 32, Math.pow(2.0, -31));
    public final BitStruct.ScaledFloat omegadot = new BitStruct.ScaledFloat(false, 24, Math.pow(2.0, -43));
    public final BitStruct.ScaledFloat t_gd = new BitStruct.ScaledFloat(false, 8, Math.pow(2.0, -31)); // sec
    public final BitStruct.Uint sv_health = new BitStruct.Uint(6);
    /**
     * This flag and fit_interval are one bit each and share the last table row with SV health.
     */
    public final BitStruct.Bit1 l2p_flag = new BitStruct.Bit1();
    public final BitStruct.Bit1 fit_interval = new BitStruct.Bit1();

    @Override
    public int message_number() {
        return 1019;
    }

    @Override
    public String toString() {
        // The output is comma-separated: the parent's text comes first, then every member in table
        // order. Anything that splits this text by position depends on that order.
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append(",").append(sat_id);
        sb.append(",").append(week_num);
        sb.append(",").append(sv_acc);
        sb.append(",").append(l2_code);
        sb.append(",").append(idot);
        sb.append(",").append(iode);
        sb.append(",").append(t_oc);
        sb.append(",").append(a_f2);
        sb.append(",").append(a_f1);
        sb.append(",").append(a_f0);
        sb.append(",").append(iodc);
        sb.append(",").append(c_rs);
        sb.append(",").append(delta_n);
        sb.append(",").append(m_0);
        sb.append(",").append(c_uc);
        sb.append(",").append(e);
        sb.append(",").append(c_us);
        sb.append(",").append(a_sqrt);
        sb.append(",").append(t_oe);
        sb.append(",").append(c_ic);
        sb.append(",").append(omega_0);
        sb.append(",").append(c_is);
        sb.append(",").append(i_0);
        sb.append(",").append(c_rc);
        sb.append(",").append(omega);
        sb.append(",").append(omegadot);
        sb.append(",").append(t_gd);
        sb.append(",").append(sv_health);
        sb.append(",").append(l2p_flag);
        sb.append(",").append(fit_interval);
        return sb.toString();
    }

    @Override
    public long ttr() {
        // Uses the same week and t_oe as toe(), so both return the same instant. The 1000L literal
        // makes the product long arithmetic, so t_oe 7200 s becomes 7,200,000 before it is passed
        // on.
        return GnssUtils.constructGpsTime(week_num.toInt(), t_oe.toInt() * 1000L);
    }

    @Override
    public int prn() {
        // The 6-bit field limits the result to 0..63.
        return (int) sat_id.get();
    }

    @Override
    public int l2_p_flag() {
        // Turns the one-bit boolean into 1 when set and 0 when clear.
        return l2p_flag.get() ? 1 : 0;
    }

    @Override
    public int l2_codes() {
        return 1025;
    }

    @Override
    public double sv_accuracy() {
        // sv_acc is 4 bits, so its value of 0..15 always falls inside the 16-entry URA table; for
        // example, raw 3 gives 5.7 and raw 15 gives 8192.0.
        return URA[(int) sv_acc.get()];
    }

    @Override
    public int sv_health() {
        // The 6-bit field gives 0..63; the value is passed on raw, without interpretation.
        return (int) sv_health.get();
    }

    @Override
    public double tgd() {
        return t_gd.toDouble();
    }

    @Override
    public long toc() {
        // Same construction as toe() but with t_oc; t_oc 225 raw means 3600 s, which becomes
        // 3,600,000.
        return GnssUtils.constructGpsTime(week_num.toInt(), t_oc.toInt() * 1000L);
    }

    @Override
    public double af0() {
        return a_f0.toDouble();
    }

    @Override
    public double af1() {
        return a_f1.toDouble();
    }

    @Override
    public double af2() {
        return a_f2.toDouble();
    }

    @Override
    public double m0() {
        return m_0.toDouble();
    }

    @Override
    public double delta_n() {
        return delta_n.toDouble();
    }

    @Override
    public double ecc() {
        return e.toDouble();
    }

    @Override
    public double a() {
        // Squares the decoded root; for example, a root of 5153.6 gives about 26,559,593 m.
        return a_sqrt.toDouble() * a_sqrt.toDouble();
    }

    @Override
    public double omega_0() {
        return omega_0.toDouble();
    }

    @Override
    public double i0() {
        return i_0.toDouble();
    }

    @Override
    public double omega() {
        return omega.toDouble();
    }

    @Override
    public double omega_dot() {
        return omegadot.toDouble();
    }

    @Override
    public double i_dot() {
        return idot.toDouble();
    }

    @Override
    public double c_uc() {
        return c_uc.toDouble();
    }

    @Override
    public double c_us() {
        return c_us.toDouble();
    }

    @Override
    public double c_rc() {
        return c_rc.toDouble();
    }

    @Override
    public double c_rs() {
        return c_rs.toDouble();
    }

    @Override
    public double c_ic() {
        return c_ic.toDouble();
    }

    @Override
    public double c_is() {
        return c_is.toDouble();
    }

    @Override
    public long toe() {
        // The week comes from week_num and the seconds from t_oe scaled by 1000 in long
        // arithmetic.
        return GnssUtils.constructGpsTime(week_num.toInt(), t_oe.toInt() * 1000L);
    }

    @Override
    public int iode() {
        // The 8-bit field keeps the result in 0..255.
        return (int) iode.get();
    }

    @Override
    public int iodc() {
        // The 10-bit field keeps the result in 0..1023.
        return (int) iodc.get();
    }
}
