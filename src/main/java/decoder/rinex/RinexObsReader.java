/*
 * Parses a RINEX observation file in the version 2 fixed-column layout. readHeader fills the
 * public header fields, then each readEpoch call turns one epoch into a SimpleRawData holding one
 * SimpleRawSatData per satellite. Both methods pull lines through the inherited nextLine and share
 * the current line, so readHeader must run first and succeed. readEpoch relies on typesOfObserv to
 * know how many observation fields follow each satellite and what each one means. Observation
 * codes are mapped to RawSignal values for bands 1, 2 and 5, for GPS and GLONASS only.
 */
package decoder.rinex;

import gnss.Datetime;
import gnss.GnssUtils;
import gnss.RawSignal;
import gnss.SatSystem;
import gnss.data.impl.SimpleRawData;
import gnss.data.impl.SimpleRawSatData;

import java.io.IOException;
import java.io.InputStream;

public class RinexObsReader extends RinexReader {
    public String markerName;
    public String markerNumber;
    public String observer;
    public String agency;
    public String recNo;
    public String recType;
    public String recVers;
    public String antNo;
    public String antType;
    /**
     * Three values read from columns 0-14, 14-28 and 28-42 of the header line; the field stays
     * null until such a line is seen.
     */
    public double[] approxXYZ;
    public double[] antennaDeltaHEN;
    /**
     * Observation codes in header order. readEpoch uses the array length as the number of fields
     * per satellite and looks up each field's meaning by position, so it must be set before
     * readEpoch runs.
     */
    public String[] typesOfObserv;
    /**
     * Stays 0 when no INTERVAL line appears, since nothing else assigns it.
     */
    public double interval;
    public Datetime timeOfFirstObs;
    public Datetime timeOfLastObs;
    /**
     * Three untrimmed characters from columns 48-51 of whichever TIME OF FIRST/LAST OBS line came
     * last.
     */
    public String timeSystem;
    public String pgm;
    public String runBy;
    public String date;

    public RinexObsReader(InputStream in) {
        super(in);
    }

    /**
     * Reads lines until END OF HEADER and returns true there, or returns false at end of input.
     * Each label occupies columns 60 onward. Labels not listed below are passed over without
     * effect, and a repeated label overwrites the earlier value.
     */
    public boolean readHeader() {
        while (nextLine()) {
            if (line.length() < 60) {
                return false;
            }
            final String label = line.substring(60).trim();

            switch (label) {
                case "MARKER NAME":
                    markerName = line.substring(0, 60).trim();
                    break;
                case "MARKER NUMBER":
                    markerNumber = line.substring(0, 20).trim();
                    break;
                case "OBSERVER / AGENCY":
                    observer = line.substring(0, 20).trim();
                    agency = line.substring(20, 60).trim();
                    break;
                case "REC # / TYPE / VERS":
                    recNo = line.substring(0, 20).trim();
                    recType = line.substring(20, 40).trim();
                    recVers = line.substring(40, 60).trim();
                    break;
                case "ANT # / TYPE":
                    antNo = line.substring(0, 20).trim();
                    antType = line.substring(20, 40).trim();
                    break;
                case "APPROX POSITION XYZ":
                    approxXYZ = new double[]{
                            extractDouble(line, 0, 14),
                            extractDouble(line, 14, 28),
                            extractDouble(line, 28, 42)
                    };
                    break;
                case "ANTENNA: DELTA H/E/N":
                    antennaDeltaHEN = new double[]{
                            extractDouble(line, 0, 14),
                            extractDouble(line, 14, 28),
                            extractDouble(line, 28, 42)
                    };
                    break;
                case "# / TYPES OF OBSERV":
                    // The count is in columns 0-6 and the codes follow in 6-column slots starting
                    // at column 6; a count of zero leaves an empty array.
                    final int nTypes = extractInt(line, 0, 6);
                    typesOfObserv = new String[nTypes];
                    for (int i = 0; i < nTypes; i++) {
                        // at most 9 observation types per line, continued on following lines
                        if (i > 0 && i % 9 == 0) {
                            if (!nextLine())
                                return false;
                        }
                        // The slot number i % 9 restarts on each continuation line. For i = 10 the
                        // slot is 1, which is columns 12-18 of the second line. Continuation lines
                        // are consumed here, so the switch never examines their label.
                        typesOfObserv[i] = line.substring(6 + i % 9 * 6, 6 + i % 9 * 6 + 6).trim();
                    }
                    break;
                case "INTERVAL":
                    interval = extractDouble(line, 0, 10);
                    break;
                case "TIME OF FIRST OBS":
                case "TIME OF LAST OBS":
                    final int year = extractInt(line, 0, 6);
                    final int month = extractInt(line, 6, 12);
                    final int day = extractInt(line, 12, 18);
                    final int hour = extractInt(line, 18, 24);
                    final int min = extractInt(line, 24, 30);
                    // Seconds carry a fraction, so they are rounded to whole milliseconds and then
                    // split, e.g. 30.5 -> 30500 -> 30 s and 500 ms.
                    final int msec = (int) Math.round(extractDouble(line, 30, 43) * 1000.0);
                    timeSystem = line.substring(48, 51);
                    final Datetime time = new Datetime(year, month, day, hour, min, msec / 1000, msec % 1000);
                    if (label.equals("TIME OF FIRST OBS")) {
                        timeOfFirstObs = time;
                    } else {
                        timeOfLastObs = time;
                    }
                    break;
                case "END OF HEADER":
                    return true;
                case "PGM / RUN BY / DATE":
                    pgm = line.substring(0, 20).trim();
                    runBy = line.substring(20, 40).trim();
                    date = line.substring(40, 60).trim();
                    break;
            }
        }
        return false;
    }

    public SimpleRawData readEpoch() throws IOException {

        // Returns null at end of input; the same happens further down if a satellite-list or
        // observation line is missing.
        if (!nextLine())
            return null;

        // The flag is column 28 and the satellite count is columns 29-32; a blank field reads as
        // 0.
        final int epochFlag = extractInt(line, 28, 29);

        final int numSats = extractInt(line, 29, 32);
        // For flags 2 to 5 the count field gives the number of record lines to pass over rather
        // than a satellite count. Each recursive call handles one further epoch, which may itself
        // be an event.
        if (epochFlag >= 2 && epochFlag <= 5) {
            // event flags: skip the special records that follow and read the next epoch
            for (int i = 0; i < numSats && nextLine(); i++) ;
            return readEpoch();
        }
        final int year2 = extractInt(line, 1, 3);
        // Two-digit years pivot at 80: 95 gives 1995 and 05 gives 2005.
        final int year = year2 >= 80 ? 1900 + year2 : 2000 + year2;
        final int month = extractInt(line, 4, 6);
        final int day = extractInt(line, 7, 9);
        final int hour = extractInt(line, 10, 12);
        final int min = extractInt(line, 13, 15);
        final int msec = (int) Math.round(extractDouble(line, 15, 26) * 1000.0);
        final Datetime epoch = new Datetime(year, month, day, hour, min, msec / 1000, msec % 1000);

        // The Datetime's getTime value is converted with GnssUtils.unix2gps and becomes the time
        // of the result.
        SimpleRawData result = new SimpleRawData(GnssUtils.unix2gps(epoch.getTime()));

        int[] ids = new int[numSats];
        SatSystem[] systems = new SatSystem[numSats];
        for (int i = 0; i < numSats; i++) {
            // at most 12 satellites per line, continued on following lines
            if (i > 0 && i % 12 == 0) {
                if (!nextLine())
                    return null;
            }

            // Each satellite takes 3 columns starting at column 32: a system letter, then a
            // two-digit number. For example, "G05" gives letter G and index 5, and a blank letter
            // is read as GPS.
            final String sprn = line.substring(32 + i % 12 * 3, 32 + i % 12 * 3 + 3);
            final int index = Integer.parseInt(sprn.substring(1).trim());
            int id = -1;
            char gnssCode = sprn.charAt(0);
            if (gnssCode == ' ')
                gnssCode = SatSystem.GPS.charCode;
            systems[i] = SatSystem.byCharCode(gnssCode);
            if (systems[i] != null)
                id = systems[i].indexToId(index);
            // An unknown system letter leaves id at -1, as does an index that indexToId maps to
            // -1, and both cases end the read with an exception. As a result, systems[i] is never
            // null in the loop below.
            if (id == -1) {
                throw new IOException("Invalid id " + sprn);
            }
            ids[i] = id;
        }

        for (int i = 0; i < numSats; i++) {
            boolean l1 = false;
            boolean l2 = false;
            boolean l5 = false;
            Double[][] observations = new Double[3][4]; // per band l1/l2/l5 - pseudorange, phase, SNR, doppler
            RawSignal[] signals = new RawSignal[3];
            for (int j = 0; j < typesOfObserv.length; j++) {
                // at most 5 observations per line
                if (j % 5 == 0) {
                    if (!nextLine())
                        return null;
                }
                SatSystem system = systems[i];
                int idx;
                int band;
                Double obs = extractDouble(line, j % 5 * 16, j % 5 * 16 + 14);
                // Blank fields parse as 0 and become null, so a reading of exactly zero is treated
                // as missing too.
                if (obs == 0.0)
                    obs = null;
                // The second character of the code selects the band. Fields with other band digits
                // are skipped; this does not disturb line tracking, because the line holding the
                // field was already read above.
                switch (typesOfObserv[j].charAt(1)) {
                    case '1':
                        l1 = true;
                        band = 0;
                        break;
                    case '2':
                        l2 = true;
                        band = 1;
                        break;
                    case '5':
                        // Band 5 is read as GPS L5; GLONASS has no L5 signal, so it gets no band 5.
                        l5 = system == SatSystem.GPS;
                        signals[2] = RawSignal.GPS_L5_Q;
                        band = 2;
                        break;
                    default:
                        continue;
                }
                // Only P1, C1, P2 and C2 set the band's signal. Other codes only choose a slot and
                // keep the current signal, so a code such as C5 keeps the band-5 signal assigned
                // above.
                final RawSignal prevSignal = signals[band];
                switch (typesOfObserv[j]) {
                    case "P1":
                        // system cannot be null here because of the id check above, so only
                        // systems other than GPS and GLONASS reach the default branch and fail.
                        switch (system) {
                            case GPS:
                                signals[band] = RawSignal.GPS_L1_PY;
                                break;
                            case GLONASS:
                                signals[band] = RawSignal.GLO_L1_P;
                                break;
                            default:
                                throw new IOException("GNSS " + system + "not supported");
                        }
                        idx = 0;
                        break;
                    case "C1":
                        switch (system) {
                            case GPS:
                                signals[band] = RawSignal.GPS_L1_CA;
                                break;
                            case GLONASS:
                                signals[band] = RawSignal.GLO_L1_CA;
                                break;
                            default:
                                throw new IOException("GNSS " + system + "not supported");
                        }
                        idx = 0;
                        break;
                    case "P2":
                        switch (system) {
                            case GPS:
                                signals[band] = RawSignal.GPS_L2_PY_DIRECT;
                                break;
                            case GLONASS:
                                signals[band] = RawSignal.GLO_L2_P;
                                break;
                            default:
                                throw new IOException("GNSS " + system + "not supported");
                        }
                        idx = 0;
                        break;
                    case "C2":
                        switch (system) {
                            case GPS:
                                signals[band] = RawSignal.GPS_L2_C;
                                break;
                            case GLONASS:
                                signals[band] = RawSignal.GLO_L2_CA;
                                break;
                            default:
                                throw new IOException("GNSS " + system + "not supported");
                        }
                        idx = 0;
                        break;
                    default:
                        // The slot is chosen by the first letter: P or C for pseudorange (0), L
                        // for phase (1), S for SNR (2) and D for doppler (3). Any other letter
                        // raises an IOException naming the code.
                        switch (typesOfObserv[j].charAt(0)) {
                            case 'P':
                            case 'C':
                                idx = 0;
                                break;
                            case 'L':
                                idx = 1;
                                break;
                            case 'D':
                                idx = 3;
                                break;
                            case 'S':
                                idx = 2;
                                break;
                            default:
                                throw new IOException(typesOfObserv[j]);
                        }
                        break;
                }
                // P and C codes of one band share slot 0, so the later non-blank one in header
                // order wins. A blank field restores the signal that was current before it. For
                // example, a blank P1 after a filled C1 leaves C1's signal paired with C1's value.
                if (obs != null) {
                    observations[band][idx] = obs;
                } else if (prevSignal != null) {
                    signals[band] = prevSignal;
                }
            }
            final SimpleRawSatData satData = new SimpleRawSatData(ids[i], 0);
            // A band is added only if some code for it appeared, even if all its values are null;
            // band 5 is added only for GPS. The slots are passed in the order 0, 1, 3, 2.
            if (l1)
                satData.addBand(signals[0], observations[0][0], observations[0][1], observations[0][3], observations[0][2], null);
            if (l2)
                satData.addBand(signals[1], observations[1][0], observations[1][1], observations[1][3], observations[1][2], null);
            if (l5)
                satData.addBand(signals[2], observations[2][0], observations[2][1], observations[2][3], observations[2][2], null);
            result.add(satData);
        }
        return result;
    }

}
