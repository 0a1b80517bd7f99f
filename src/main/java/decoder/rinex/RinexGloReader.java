/*
 * Reads a GLONASS navigation text file. readHeader scans header lines up to the end marker and
 * keeps the time correction as a SimpleGloClock. Each readNext call then parses one four-line
 * record into an ephemeris item. Numeric parse errors surface as IllegalArgumentException.
 */
package decoder.rinex;

import gnss.Datetime;
import gnss.GnssUtils;
import gnss.SatSystem;
import gnss.data.impl.SimpleGloClock;
import gnss.data.impl.SimpleGloEphemerisItem;

import java.io.InputStream;

public class RinexGloReader extends RinexReader {

	private SimpleGloClock gloclock;
	
	public RinexGloReader(InputStream in) {
		super(in);
	}


	public SimpleGloClock getGloclock() {
		return gloclock;
	}

	public SimpleGloClock readHeader() {
		gloclock = new SimpleGloClock();
		while(input.hasNextLine()) {
			String line = input.nextLine();
			// Header parsing stops at a line shorter than 60 characters, a blank label or END OF
			// HEADER; the label is whatever follows column 60.
			if (line.length() < 60) break;
			String label = line.substring(60).trim();
			if(label.isEmpty() || label.equals("END OF HEADER")) break;
			if(label.equals("CORR TO SYSTEM TIME")) {
				int    y = extractInt(line, 0, 6);
				int    m = extractInt(line, 6, 12);
				int    d = extractInt(line, 12, 18);
				double minusTauC = extractDouble(line, 21, 40);
				Datetime dt = new Datetime(y,m,d); 
				Datetime dt0 = new Datetime(1996,1,1);
				// Example: a date 7730 days after the 1996 reference gives n4 = 7730 / 1461 = 5
				// four-year periods and na = 7730 % 1461 = 425 days into the next one.
				long ddays = (dt.getTime() - dt0.getTime()) / 86400000; // 1000 * 3600 * 24 = 86400000;
				long n4 = ddays / 1461;
				long na = ddays % 1461;
				gloclock.setData0((int)n4, (int)na);
				// The stored value is the negated header field, which undoes the negation
				// RinexGHeaderStrings.timeCorr applies to tau_c when writing.
				gloclock.setData1(0.0, -minusTauC, 0.0, 0.0);
			}
		}
		return gloclock;
	}
	
	public SimpleGloEphemerisItem readNext() throws IllegalArgumentException {
		try {
			SimpleGloEphemerisItem readNext = new SimpleGloEphemerisItem();
			
			// Null signals the end of input.
			if(!input.hasNextLine()) return null;

			String line = input.nextLine();
			
			int prn = extractInt(line, 0, 2);
			int year = extractInt(line, 2, 5);
			int month = extractInt(line, 5, 8);
			int day = extractInt(line, 8, 11);
			int hour = extractInt(line, 11, 14);
			int minute = extractInt(line, 14, 17);
			int second = extractInt(line, 17, 20);
			// Only the single digit after the decimal point is read, so "45.3" seconds give 45 s
			// and 300 ms.
			int millisecond = extractInt(line, 21, 22) * 100;
			// Two-digit years above 80 map to the 1900s and the rest to the 2000s, e.g. 17 becomes
			// 2017.
			long timeUnix = new Datetime(year > 80 ? year + 1900 : year + 2000, 
					month, day, hour, minute, second, millisecond).getTime();
			// Epochs are taken as UTC, so the leap-aware conversion is used.
			long gpsTime = GnssUtils.unix2gps_leap(timeUnix); // Converting to GPS time
			
			double
			tau_n = -extractDouble(line, 22, 41);               // TauN
			double gamma_n = extractDouble(line, 41, 60);;  // GammaN
			int    t_k = (int) extractDouble(line, 60, 79);     // MessageFrameTime
	
			line = input.nextLine();
			// Each value is multiplied by 1000, the inverse of the division in RinexGStream.
			double position_x = 1000.0 * extractDouble(line,  0, 22);     // X
			double velocity_x = 1000.0 * extractDouble(line, 22, 41);     // Dx
			double acceleration_x = 1000.0 * extractDouble(line, 41, 60); // D2X
			int health = (int)extractDouble(line, 60, 79);
		
			line = input.nextLine();
			double position_y = 1000.0 * extractDouble(line,  0, 22);     // Y
			double velocity_y = 1000.0 * extractDouble(line, 22, 41);     // Dy
			double acceleration_y = 1000.0 * extractDouble(line, 41, 60); // D2Y
			int frequency_number = (int)extractDouble(line, 60, 79);
		
			line = input.nextLine();
			double position_z = 1000.0 * extractDouble(line,  0, 22);     // Z
			double velocity_z = 1000.0 * extractDouble(line, 22, 41);     // Dz
			double acceleration_z = 1000.0 * extractDouble(line, 41, 60); // D2Z
			int age_of_oper_information = (int)extractDouble(line, 60, 79);
			
			readNext.setData0(gpsTime, SatSystem.GLONASS.indexToId(prn), frequency_number);
			
			readNext.setData1(
					new double[] { position_x, position_y,  position_z }, 
					new double[] { velocity_x, velocity_y,  velocity_z },
					new double[] { acceleration_x, acceleration_y,  acceleration_z });
			readNext.setData2(tau_n, 0.0, gamma_n);
			readNext.setData3(t_k, age_of_oper_information, health);
			
			return readNext;
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
