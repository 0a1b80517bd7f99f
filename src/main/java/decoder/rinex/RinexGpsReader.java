/*
 * Reads a GPS navigation text file. readHeader collects ionosphere, UTC-correction and leap-second
 * parameters into a SimpleIonUtc, and each readNext call parses one eight-line record into an
 * ephemeris item. The two methods share ionutc: readHeader creates it with reference time 0, and
 * the first readNext copies its record's clock time into it, which is what lets getIonutc return
 * it. readHeader must therefore run before readNext.
 */
package decoder.rinex;

import gnss.Datetime;
import gnss.GnssUtils;
import gnss.data.IIonUtc;
import gnss.data.impl.SimpleGpsEphemerisItem;
import gnss.data.impl.SimpleIonUtc;

import java.io.InputStream;

public class RinexGpsReader extends RinexReader {

	private SimpleIonUtc ionutc;
	
	public RinexGpsReader(InputStream in) {
		super(in);
	}


	public IIonUtc getIonutc() {
		// Null means no record has been read since readHeader, because only then is the reference
		// time still 0.
		return ionutc.ref_time() == 0 ? null : ionutc;
	}

	public void readHeader() {
		ionutc = new SimpleIonUtc();
		ionutc.ref_time(0L);
		while(input.hasNextLine()) {
			String line = input.nextLine();
			// Scanning stops at a short line, a blank label or END OF HEADER; the label is the
			// text after column 60.
			if (line == null || line.length() < 60) break;
			String label = line.substring(60).trim();
			if(label.isEmpty() || label.equals("END OF HEADER")) break;
			if(label.equals("PGM / RUN BY / DATE")) {
				// ignore
			} else if(label.equals("ION ALPHA")) {
				double a0 = extractDouble(line, 2, 14);
				double a1 = extractDouble(line, 14, 26);
				double a2 = extractDouble(line, 26, 38);
				double a3 = extractDouble(line, 38, 50);
				ionutc.ion_alpha(a0, a1, a2, a3);

			} else if(label.equals("ION BETA")) {
				double b0 = extractDouble(line, 2, 14);
				double b1 = extractDouble(line, 14, 26);
				double b2 = extractDouble(line, 26, 38);
				double b3 = extractDouble(line, 38, 50);
				ionutc.ion_beta(b0, b1, b2, b3);
			} else if(label.equals("DELTA-UTC: A0,A1,T,W")) {
				double a0 = extractDouble(line, 3, 22);
				double a1 = extractDouble(line, 22, 41);
				int t = extractInt(line, 41, 50);
				int w = extractInt(line, 50, 59);
				ionutc.dutc(a0, a1, t, w);
			} else if(label.equals("LEAP SECONDS")) {
				ionutc.leap_seconds(extractInt(line, 0, 9));
			} else {
				// Unknown label 
			}
		}
	}
	
	public SimpleGpsEphemerisItem readNext() throws IllegalArgumentException {
		try {
			SimpleGpsEphemerisItem readNext = new SimpleGpsEphemerisItem();
			
			// Null signals the end of input.
			if(!input.hasNextLine()) return null;

			String line = input.nextLine();
			int prn = extractInt(line, 0, 2);
			int year = extractInt(line, 2, 5);
			// Two-digit years from 80 up map to the 1900s and those below 80 to the 2000s, e.g. 80
			// becomes 1980 and 17 becomes 2017.
			if(year>=80) {
				year += 1900;
			} else {
				year += 2000;
			}
			int month = extractInt(line, 5, 8);
			int day = extractInt(line, 8, 11);
			int hour = extractInt(line, 11, 14);
			int minute = extractInt(line, 14, 17);
			int second = extractInt(line, 17, 20);
			// Only one digit after the decimal point is read, giving tenths of a second in 100 ms
			// steps.
			int millisecond = extractInt(line, 21, 22) * 100;
			long timeUnix = new Datetime(year, month, day, hour, minute, second, millisecond).getTime();
			// GPS navigation epochs are GPS time; RinexGloReader reads UTC instead.
			long toc = GnssUtils.unix2gps(timeUnix); // Converting to GPS time
	
			double
				sv_clock_bias      = extractDouble(line, 22, 41),
				sv_clock_drift     = extractDouble(line, 41, 60),
				sv_clock_drift_rate= extractDouble(line, 60, 79);
	
			line = input.nextLine();
			int    iode    = (int)extractDouble(line, 0,  22);
			double c_rs    = extractDouble(line, 22, 41);
			double delta_n = extractDouble(line, 41, 60);
			double m0      = extractDouble(line, 60, 79);
		
			line = input.nextLine();
			double c_uc  = extractDouble(line, 0,  22);
			double ecc   = extractDouble(line, 22, 41);
			double c_us  = extractDouble(line, 41, 60);
			// The field holds the square root of the semi-major axis, as RINEX stores it, so it is
			// squared here; 5153.6 gives about 26 560 000.
			double a    =  Math.pow(extractDouble(line, 60, 79),2);
		
			line = input.nextLine();
			long   toe_sec  = (long)extractDouble(line, 0,  22);
			double c_ic     = extractDouble(line, 22, 41);
			double omega_0  = extractDouble(line, 41, 60);
			double c_is     = extractDouble(line, 60, 79);
		
			line = input.nextLine();
			double i0     = extractDouble(line, 0,  22);
			double c_rc   = extractDouble(line, 22, 41);
			double omega  = extractDouble(line, 41, 60);
			double omega_dot = extractDouble(line, 60, 79);
		
			line = input.nextLine();
			double i_dot                  = extractDouble(line, 0,  22);
			int    l2_codes               = (int)extractDouble(line, 22, 41);
			long   week                   = (long)extractDouble(line, 41, 60);
			int    l2pdataflag            = (int)extractDouble(line, 60, 79);
		
			line = input.nextLine();
			double sv_accuracy            = extractDouble(line, 0,  22);
			int    sv_health              = (int)extractDouble(line, 22, 41);
			double tgd                    = extractDouble(line, 41, 60);
			int    iodc                   = (int)extractDouble(line, 60, 79);
		
			line = input.nextLine();
			int TransmissionTimeOfMessage = (int)extractDouble(line, 0,  22);
			double fit_interval             = extractDouble(line, 22, 41);
			double aodo                   = extractDouble(line, 41, 60);
			// The last field is parsed and discarded, so a malformed value there still raises an
			// error.
			extractDouble(line, 60, 79);

			readNext.setData0(prn, toc, sv_clock_bias, sv_clock_drift, sv_clock_drift_rate);
			readNext.setData1(iode, c_rs, delta_n, m0);
			readNext.setData2(c_uc, ecc, c_us, a);
			// The time of ephemeris is given in seconds of the week and is scaled to milliseconds
			// before it is combined with the week number.
			readNext.setData3(GnssUtils.constructGpsTime(week, toe_sec * 1000), c_ic, omega_0, c_is);
			readNext.setData4(i0, c_rc, omega, omega_dot);
			// The transmission time uses the same week number as the ephemeris time.
			readNext.setData5(i_dot, l2pdataflag, l2_codes, GnssUtils.constructGpsTime(week,TransmissionTimeOfMessage * 1000L));
			readNext.setData6(sv_accuracy, sv_health, tgd, iodc);
			
			// if ionutc reference time is not set yet, take it from the first item
			if (ionutc.ref_time() == 0L) {
				ionutc.ref_time(readNext.toc());
			}
			
			
			return readNext;
		} catch (NumberFormatException e) {
			// Number parse failures are rethrown as IllegalArgumentException with the original as
			// the cause.
			throw new IllegalArgumentException(e);
		}
	}
}
