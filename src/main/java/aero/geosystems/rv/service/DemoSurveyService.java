/*
 * Simulates a GNSS receiver for demo use. surveyThreadProc fakes a connection sequence with
 * one-second pauses and fails at random half the time. Otherwise it publishes fixed DOP values and
 * 14 random satellites, then ticks once a second while isRunning(). Each tick moves the position
 * by a constant drift plus Gaussian noise. counter counts ticks and drives the solution type from
 * none through SINGLE, DIFFERENTIAL and FLOATING to FIXED, with shrinking RMS. The modem and
 * elevation-cutoff hooks do nothing.
 */
package aero.geosystems.rv.service;

import aero.geosystems.rv.R;
import aero.geosystems.rv.shared.service.AbstractSurveyService;
import aero.geosystems.rv.shared.service.ConnectionStatus;
import aero.geosystems.rv.shared.service.ReceiverStatus;
import aero.geosystems.rv.shared.service.SolutionType;
import aero.geosystems.rv.shared.service.SurveyException;

import gnss.GnssUtils;

import java.util.Random;

public class DemoSurveyService extends AbstractSurveyService {

    private boolean gloEnabled = true;
    private int counter;
    /**
     * Tick thresholds: 0–2 publish no position, 3–5 SINGLE, 6–14 DIFFERENTIAL, 15–29 FLOATING, and
     * 30 onward FIXED.
     */
    private int COUNTER_SINGLE = 3;
    private int COUNTER_DIFF = 6;
    private int COUNTER_FLOAT = 15;
    private int COUNTER_FIXED = 30;
    private Random r = new Random();

    private double hgt;
    private double lat, lon;
    private double vLat, vLon;
    private double vNoise;

    public DemoSurveyService(double lat0, double lon0, double hgth0, double speedLat, double speedLon, double speedNoise) {
        hgt = hgth0;
        lat = lat0;
        lon = lon0;
        vLat = speedLat;
        vLon = speedLon;
        vNoise = speedNoise;
    }

    public DemoSurveyService() {
        // Starts at 55, 73 at height 100, with drift and noise of 1E-5 per tick on each axis.
        this(55.0, 73.0, 100.0, 1E-5, 1E-5, 1E-5);
    }

    public void connectExternalModem() {
    }

    public void disconnectExternalModem() {
    }

    /**
     * Drops the solution back to DIFFERENTIAL. It then takes 9 ticks to reach FLOATING and 24 to
     * reach FIXED.
     */
    public void resetRtk() {
        counter = COUNTER_DIFF;
    }

    public void setGloEnabled(boolean gloEnabled) {
        this.gloEnabled = gloEnabled;
    }

    @Override
    public boolean isGloEnabled() {
        return gloEnabled;
    }

    public void setElevationCutoff(int elevCutoff) {
    }
    
    public int getElevationCutoff() {
        return 0;
    }

    public void disconnect() {
        super.disconnect();
        resetParams();
    }

    @Override
    protected void surveyThreadProc() throws SurveyException {
        long t;
        counter = 0;
        t = GnssUtils.gpstime();
        // Rounds t down to a whole multiple of 1000, e.g. 123456789 becomes 123456000. The loop
        // then steps it by 1000 per one-second tick.
        t -= t % 1000L;
        log(R.string.log_bluetooth_connecting, "12:34:DE:AD:BA:BE");
        updReceiverStatus(ReceiverStatus.CONNECTING);
        updConnectionStatus(ConnectionStatus.CONNECTING);
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            // do nothing
        }
        updReceiverStatus(ReceiverStatus.CONNECTED);
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            // do nothing
        }
        updConnectionStatus(ConnectionStatus.CONNECTED);

        // A coin flip, so about half of the runs end with a TCP connect failure after reporting
        // CONNECTED.
        if (r.nextBoolean()) {
            updReceiverStatus(ReceiverStatus.DISCONNECTED);
            updConnectionStatus(ConnectionStatus.DISCONNECTED);
            throw new SurveyException(SurveyException.E_TCP_CONNECT_FAILED, "Connection failed");
        }

        startUpdate();
        updPdop(1.5);
        updGdop(1.6);
        updHdop(1.7);
        stopUpdate();
        
        startUpdatingSats();
        for (int i = 0; i < 7; ++i) {
            // Adds ids 1–7 and 37–43. The three random values fall in 0–360, 0–180 and 30–60.
            addSatData(i + 1, r.nextDouble() * 360, r.nextDouble() * 180, r.nextDouble() * 30 + 30);
            addSatData(i + 37, r.nextDouble() * 360, r.nextDouble() * 180, r.nextDouble() * 30 + 30);
        }
        stopUpdatingSats();
        updSatellitesUsed(getSatVisibility().size());

        while (isRunning()) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // do nothing
            }
            startUpdate();
            updLatency(1.0);
            // Adds a random 1000–1499 to the corrections traffic on each tick.
            updAddCorrectionsTraffic(r.nextInt(500) + 1000);
            updGpstime(t);
            lat += vLat + r.nextGaussian() * vNoise;
            lon += vLon + r.nextGaussian() * vNoise;
            // For the first COUNTER_SINGLE ticks, no position, solution type or RMS is published.
            if (counter >= COUNTER_SINGLE) {
                updPosition(lat, lon, hgt);
                double noise = 0.0, signal = 0.0;
                if (counter < COUNTER_DIFF) {
                    updSolType(SolutionType.SINGLE);
                    noise = 3.0;
                    signal = 1.0;
                } else if (counter >= COUNTER_DIFF && counter < COUNTER_FLOAT) {
                    updSolType(SolutionType.DIFFERENTIAL);
                    noise = 0.4;
                    signal = 1.0;
                } else if (counter >= COUNTER_FLOAT && counter < COUNTER_FIXED) {
                    updSolType(SolutionType.FLOATING);
                    noise = 0.1;
                    signal = 0.1;
                } else if (counter >= COUNTER_FIXED) {
                    updSolType(SolutionType.FIXED);
                    noise = 0.01;
                    signal = 0.01;
                }
                // Each RMS has noise as its mean and signal as its Gaussian spread, with the third
                // value doubled. For FIXED, the first two are about 0.01 ± 0.01 and the third
                // about 0.02 ± 0.02.
                updPositionRms(noise + signal * r.nextGaussian(), noise + signal * r.nextGaussian(), 2.0 * noise + 2.0 * signal * r.nextGaussian());
            }
            stopUpdate();
            ++counter;
            t += 1000;
        }
    }
}
