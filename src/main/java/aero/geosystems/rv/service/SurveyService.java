/*
 * Runs one survey session. surveyThreadProc reads the settings and picks a receiver wrapper class
 * by vendor and model, loading it by name through NativeManager. It builds the wrapper
 * reflectively around a Bluetooth connection and configures it. It then starts a receiver thread,
 * and in RTK mode with NTRIP settings a daemon correction thread. The receiver thread feeds raw
 * bytes to receiver.acceptReceiverData. The correction thread feeds bytes to
 * receiver.acceptCorrections and can send periodic GGA sentences upstream. The fields receiver,
 * rcvrConnection and corrConnection are shared by the starting thread and both worker threads, and
 * each worker's finally block nulls its connection.
 */
package aero.geosystems.rv.service;

import aero.geosystems.rv.shared.nmea.GpsQuality;
import aero.geosystems.rv.shared.nmea.NmeaGga;
import aero.geosystems.rv.shared.project_manager.ISettingsAccessor;
import aero.geosystems.rv.shared.project_manager.SettingsManager;
import aero.geosystems.rv.shared.project_manager.wrappers.AbstractCorrectionConnection;
import aero.geosystems.rv.shared.project_manager.wrappers.NtripViaController;
import aero.geosystems.rv.shared.project_manager.wrappers.Receiver;
import aero.geosystems.rv.shared.rvps.NativeManager;
import aero.geosystems.rv.shared.service.AbstractSurveyService;
import aero.geosystems.rv.shared.service.ConnectionStatus;
import aero.geosystems.rv.shared.service.IConnection;
import aero.geosystems.rv.shared.service.ReceiverModel;
import aero.geosystems.rv.shared.service.ReceiverStatus;
import aero.geosystems.rv.shared.service.SolutionType;
import aero.geosystems.rv.shared.service.SurveyException;

import gnss.GnssUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class SurveyService extends AbstractSurveyService {

    /**
     * Pause after a failed connect in either reconnect loop, and after each finished correction
     * session, before the next attempt.
     */
    private static final int RECONNECT_INTERVAL_MS = 5000;
    /**
     * Minimum gap of 10,000 ms between two GGA sentences written to the correction source.
     */
    private static final long NMEASEND_INTERVAL = 10 * 1000L;
    private ReceiverModel receiver;
    private CorrThread corrThread;
    private ICorrectionConnection corrConnection;
    private Thread rcvrThread;
    private IConnection rcvrConnection;
    /**
     * Cached so the setters work before a receiver exists; the work loop pushes both values to the
     * receiver each time it starts. surveyThreadProc overwrites both from settings.
     */
    private boolean gloEnabled = true;
    private int elevationCutoff = 5;


    @Override
    public void resetRtk() {
        // Unlike the setters this has no null check, so it needs surveyThreadProc to have built
        // the receiver first.
        receiver.resetRtk();
    }

    @Override
    public boolean isGloEnabled() {
        return gloEnabled;
    }

    @Override
    public int getElevationCutoff() {
        return elevationCutoff;
    }

    @Override
    public void setGloEnabled(boolean gloEnabled) {
        this.gloEnabled = gloEnabled;
        // With no receiver yet, the value is only stored and is applied when rcvrThreadWorkLoop
        // starts.
        if (receiver != null)
            receiver.setGloEnabled(gloEnabled);
    }

    @Override
    public void setElevationCutoff(int cutoff) {
        this.elevationCutoff = cutoff;
        if (receiver != null)
            receiver.setElevationCutoff(this.elevationCutoff);
    }

    @Override
    public void connectExternalModem() {
        // A SurveyException here is only reported as nonfatal, and the service keeps running.
        try {
            receiver.connectExternalModem();
        } catch (SurveyException e) {
            notifyServiceNonfatalException(e);
        }
    }

    @Override
    public void disconnectExternalModem() {
        try {
            receiver.disconnectExternalModem();
        } catch (SurveyException e) {
            notifyServiceNonfatalException(e);
        }
    }

    /** Middleware thread: builds receiver wrapper
     * and establishes connection with correction source.
     * @throws
     * IllegalStateException - if service has illegal state or settings are defective,
     * UnsupportedOperationException - if connection type is not supported by required receiver,
     * SurveyException - incapsulates symbolic errors for exception processing.
     */
    @Override
    protected void surveyThreadProc() throws IllegalStateException,
    UnsupportedOperationException, SurveyException
    {
        // A connection left from an earlier run is closed before a new one replaces the field.
        if (rcvrConnection != null)
            rcvrConnection.disconnect();

        // identify required receiver
        ISettingsAccessor settings = SettingsManager.getInstance();
        // Going through the setters also updates a receiver left from an earlier run; the new
        // wrapper gets these values in rcvrThreadWorkLoop.
        setElevationCutoff( settings.getEvaluationMask(this));
        setGloEnabled(settings.isGloEnable(this));
        Class<? extends ReceiverModel> clazz;
        try {
            // Any exception from validation, checked or unchecked, becomes an
            // IllegalStateException, and its cause is not kept.
            settings.hasValidSettings(this);
        }
        catch (Exception e) {
            throw new IllegalStateException("No valid settings");
        }
        NativeManager mgr = NativeManager.getInstance();
        // Mapping: NOVATEL, TRIMBLE and TOPCON get their own wrappers. JAVAD works only for
        // JAVAD_MAXOR, via the Topcon wrapper. IGS_GR 110 and 111 use the Novatel wrapper and
        // IGS_GR_220 the Trimble one. Every other model or vendor throws
        // UnsupportedOperationException.
        switch (settings.getReceiver(this).getReceiverVendor()) {
            case NOVATEL:
                clazz = (Class<? extends ReceiverModel>) mgr.jGetClass("aero.geosystems.rv.secured.service.NovatelReceiver");
                break;
            case TRIMBLE:
                clazz = (Class<? extends ReceiverModel>) mgr.jGetClass("aero.geosystems.rv.secured.service.TrimbleReceiver");
                break;
            case TOPCON:
                clazz = (Class<? extends ReceiverModel>) mgr.jGetClass("aero.geosystems.rv.secured.service.TopconReceiver");
                break;
            case JAVAD:
                if (settings.getReceiver(this) == Receiver.JAVAD_MAXOR) {
                    clazz = (Class<? extends ReceiverModel>) mgr.jGetClass("aero.geosystems.rv.secured.service.TopconReceiver");
                } else {
                    throw new UnsupportedOperationException("Receiver not supported yet: " + settings.getReceiver(this).getReceiverVendor());
                }
                break;
            case IGS_GR:
                if (settings.getReceiver(this) == Receiver.IGS_GR_110 || settings.getReceiver(this) == Receiver.IGS_GR_111) {
                    clazz = (Class<? extends ReceiverModel>) mgr.jGetClass("aero.geosystems.rv.secured.service.NovatelReceiver");
                } else if (settings.getReceiver(this) == Receiver.IGS_GR_220) {
                    clazz = (Class<? extends ReceiverModel>) mgr.jGetClass("aero.geosystems.rv.secured.service.TrimbleReceiver");
                } else {
                    throw new UnsupportedOperationException("Receiver not supported yet: " + settings.getReceiver(this).getReceiverVendor());
                }
                break;
            default:
                throw new UnsupportedOperationException("Receiver not supported yet: " + settings.getReceiver(this).getReceiverVendor());
        }

        Constructor<? extends ReceiverModel> ctor;
        try {
            // getConstructor finds only public constructors, so each wrapper class must declare a
            // public (AbstractSurveyService, IConnection) constructor.
            ctor = clazz.getConstructor(AbstractSurveyService.class, IConnection.class);
        } catch (NoSuchMethodException e1) {
            throw new SurveyException(SurveyException.E_SYSTEM_BASE, "Bad cryptocontainer class", e1);
        }
        // create connection to receiver and initialize it
        switch (settings.getReceiverConnectionType()) {
            // Bluetooth is the only supported transport, and it needs the inherited
            // bluetoothRemote address to be set.
            case BLUETOOTH:
                if (bluetoothRemote == null)
                    throw new IllegalStateException("Bluetooth remote address is not set");
                this.rcvrConnection = new BluetoothConnection(this, bluetoothRemote);
                break;
            default:
                throw new UnsupportedOperationException("Receiver connection not supported yet: " + settings.getReceiverConnectionType());
        }
        // instantinate receiver wrapper
        try {
            this.receiver = ctor.newInstance(this, rcvrConnection);
        } catch (InvocationTargetException e1) {
            // A SurveyException thrown inside the wrapper constructor is rethrown unchanged so its
            // code survives; other causes are wrapped as E_SYSTEM_BASE.
            if (e1.getCause() instanceof SurveyException)
                throw (SurveyException) e1.getCause();
            throw new SurveyException(SurveyException.E_SYSTEM_BASE, "InvocationTargetException", e1);
        } catch (InstantiationException e1) {
            throw new SurveyException(SurveyException.E_SYSTEM_BASE, "InstantiationException", e1);
        } catch (IllegalAccessException e1) {
            throw new SurveyException(SurveyException.E_SYSTEM_BASE, "IllegalAccessException", e1);
        }

        // Statuses are reset and the link closed before connecting, so every session starts from a
        // known DISCONNECTED state.
        updReceiverStatus(ReceiverStatus.DISCONNECTED);
        updConnectionStatus(ConnectionStatus.DISCONNECTED);
        rcvrConnection.disconnect();

        updReceiverStatus(ReceiverStatus.CONNECTING);
        rcvrConnection.connect();

        receiver.configure();
        // This relies on configure reporting INVALID through the service's receiver status; if so,
        // the worker threads are never started.
        if (getReceiverStatus() == ReceiverStatus.INVALID) {
            disconnect();
            rcvrConnection.disconnect();
            throw new SurveyException(SurveyException.E_RECEIVER_INVALID, "Invalid receiver");
        }

        // shedule thread for common work with the connection
        rcvrThread = new Thread(new Runnable() {
            public void run() {
                try {
                    // In static mode the reconnect loop keeps reopening a dropped link; otherwise
                    // a single work loop runs and the thread ends when the link drops.
                    if (SettingsManager.getInstance().isStaticModeActive(SurveyService.this))
                        rcvrThreadReconnectLoop();
                    else
                        rcvrThreadWorkLoop();
                }
                catch (Exception e) {
                    // Any exception that escapes stops the whole service and is handled as fatal.
                    disconnect();
                    handleFatalException(e);
                }
                finally {
                    // Runs on every exit. It nulls rcvrConnection, so the null check at the start
                    // of the next surveyThreadProc skips it.
                    updReceiverStatus(ReceiverStatus.DISCONNECTED);
                    if (rcvrConnection != null) {
                        rcvrConnection.disconnect();
                        rcvrConnection = null;
                    }
                }
            }
        });
        rcvrThread.start();

        // establish connection with corrections source if needed
        if (settings.isRtkModeActive(this)) {
            AbstractCorrectionConnection corrConnSettings =
                    settings.getCorrectionConnectionType(this);
            // Only NTRIP settings create corrConnection here. For other types the receiver wrapper
            // sets up its own transport and this method assigns no corrConnection.
            if (corrConnSettings instanceof NtripViaController) {
                NtripViaController ntripSettings = (NtripViaController) corrConnSettings;
                this.corrConnection = new NtripConnection(this,
                        ntripSettings.getCasterAddress(),
                        ntripSettings.getCasterPort(),
                        ntripSettings.getUserName(),
                        ntripSettings.getUserPassword(),
                        ntripSettings.getMountpoint(),
                        ntripSettings.isSendNmea());
            }
            else
                // transport determines by receiver wrapper
                receiver.configureCorrConnection(corrConnSettings);

            // shedule thread for common work with the connection
            if (corrConnection != null) {
                // Started only when a correction connection exists, so a wrapper-managed
                // correction link gets no thread here.
                corrThread = new CorrThread();
                corrThread.start();
            }
        }
    }

    @Override
    public void disconnect() {
        super.disconnect();
    }

    private void rcvrThreadWorkLoop() throws SurveyException {
        receiver.setGloEnabled(gloEnabled);
        receiver.setElevationCutoff(elevationCutoff);
        // One 1024-byte buffer is reused for every read. Each chunk is copied into an exact-length
        // array, so a read of 300 bytes hands the receiver a 300-byte array, and the next read can
        // overwrite buf.
        final byte[] buf = new byte[1024];
        while (isRunning() && rcvrConnection.isConnected()) {
            int n = rcvrConnection.read(buf, 0, buf.length);
            // -1 marks end of stream and ends the loop; a read of 0 just loops again.
            if (n == -1)
                break;
            if (n > 0) {
                byte[] buf2 = new byte[n];
                System.arraycopy(buf, 0, buf2, 0, n);
                receiver.acceptReceiverData(buf2);
            }
        }
        // The link is still up only if the loop ended because the service stopped; then the
        // receiver is stopped and the link closed here.
        if (rcvrConnection.isConnected()) {
            receiver.stop();
            rcvrConnection.disconnect();
        }
        updReceiverStatus(ReceiverStatus.DISCONNECTED);
   }

    private void rcvrThreadReconnectLoop() {
        while (isRunning()) {
            // On the first pass the link opened by surveyThreadProc is already up, so the loop
            // goes straight to the work loop.
            if (!rcvrConnection.isConnected()) {
                // establish coonnection
                rcvrConnection.disconnect();
                updReceiverStatus(ReceiverStatus.CONNECTING);
                try {
                    rcvrConnection.connect();
                    receiver.configure();
                    // A receiver left INVALID by configure is treated like a connect failure and
                    // retried after the pause.
                    if (getReceiverStatus() == ReceiverStatus.INVALID)
                        throw new SurveyException(SurveyException.E_RECEIVER_BASE, "Invalid receiver");
                } catch (SurveyException e) {
                    notifyServiceNonfatalException(e);
                    updReceiverStatus(ReceiverStatus.DISCONNECTED);
                    // The pause is skipped once the service has stopped, so shutdown is not
                    // delayed; an interrupt just cuts the pause short.
                    if (isRunning())
                        try {Thread.sleep(RECONNECT_INTERVAL_MS);} catch (InterruptedException e1) { }
                    continue;
                }
            }
            if (rcvrConnection != null && rcvrConnection.isConnected()) {
                // work with connection
                try {
                    // A SurveyException from the work loop is reported as nonfatal, and the outer
                    // loop then reconnects.
                    rcvrThreadWorkLoop();
                }
                catch (SurveyException e) {
	                notifyServiceNonfatalException(e);
                }
            }
            updReceiverStatus(ReceiverStatus.DISCONNECTED);
        }
    }

    private void corrThreadReconnectLoop() {
        while (isRunning()) {
            // The connection is always closed before each connect, so every attempt starts fresh.
            corrConnection.disconnect();
            updConnectionStatus(ConnectionStatus.CONNECTING);
            try {
                corrConnection.connect();
            } catch (SurveyException e) {
                notifyServiceNonfatalException(e);
                updConnectionStatus(ConnectionStatus.DISCONNECTED);
                if (isRunning())
                    try {Thread.sleep(RECONNECT_INTERVAL_MS);} catch (InterruptedException e1) { }
                continue;
            }
            updConnectionStatus(ConnectionStatus.CONNECTED);
            // Returns when the source closes, a read fails, or the service stops. The link is then
            // closed and the loop waits 5 seconds before reconnecting.
            corrThreadWorkLoop();
            if (corrConnection != null && corrConnection.isConnected())
                corrConnection.disconnect();
            updConnectionStatus(ConnectionStatus.DISCONNECTED);
            if (isRunning())
                try {Thread.sleep(RECONNECT_INTERVAL_MS);} catch (InterruptedException e) { }
        }
    }

    private void corrThreadWorkLoop() {
        byte[] buf = new byte[1024];
        // Starting at 0 makes the first GGA go out on the first pass that has a solution.
        long lastNmea = 0;
        while (isRunning() && corrConnection.isConnected()) {
            // A GGA is sent only if the connection asks for NMEA, a solution exists, and more than
            // 10 seconds have passed since the last one.
            if (corrConnection.shouldSendNmea() && getSolType() != SolutionType.NONE &&
                    System.currentTimeMillis() - lastNmea > NMEASEND_INTERVAL) {
                final double[] position = getPosition();
                GpsQuality quality = soltypeToNmeaQuality(getSolType());
                // The GPS time is converted to Unix milliseconds with leap seconds, then taken
                // modulo 86,400,000 ms per day to give time of day. For example, 90,000,000
                // becomes 3,600,000, which is 01:00. Missing values are passed as null.
                NmeaGga gga = new NmeaGga()
                        .setRefUtcTime(getGpstime() == null ? null : (int) (GnssUtils.gps2unix_leap(getGpstime().longValue()) % (86400000L)))
                        .setLatitude(position == null ? null : position[0])
                        .setLongitude(position == null ? null : position[1])
                        .setGpsQuality(quality)
                        .setNsats(getSatellitesUsed())
                        .setHdop(getHDOP() == null ? null : getHDOP().floatValue())
                        .setAltitude(position == null ? null : position[2])
                        .setUndulation(getUndulation())
                        .setAge(getLatency() == null ? null : getLatency().intValue());
                try {
                    // "12" becomes station 12, while "A1" leaves the field unset. A null id also
                    // throws NumberFormatException in parseInt, so it is omitted too.
                    gga.setStnId(Integer.parseInt(getStationId()));
                }
                catch (NumberFormatException e) {
                    // if there are non-numeric symbols within station id, donnot put it to the nmea message
                }
                try {
                    corrConnection.write(gga.toString());
                } catch (SurveyException e) {
                    notifyServiceNonfatalException(e);
                }
                // This is updated even after a failed write, so the next attempt waits the full
                // interval.
                lastNmea = System.currentTimeMillis();
            }
            int n;
            try {
                n = corrConnection.read(buf, 0, buf.length);
            } catch (SurveyException e) {
                notifyServiceNonfatalException(e);
                // A read failure is handled like end of stream, leaving reconnection to
                // corrThreadReconnectLoop.
                n = -1;
            }
            if (n == -1)
                break;
            if (n > 0) {
                // The traffic counter grows by the bytes actually read, not by the buffer size.
                updAddCorrectionsTraffic(n);
                byte[] buf2 = new byte[n];
                System.arraycopy(buf, 0, buf2, 0, n);
                receiver.acceptCorrections(buf2);
            }
        }
    }

    /**
     * Maps each solution type to its NMEA GGA quality; any unlisted type falls back to NONE.
     */
    private GpsQuality soltypeToNmeaQuality(SolutionType solType) {
        GpsQuality quality;
        switch (solType) {
            case NONE:
                quality = GpsQuality.NONE;
                break;
            case SINGLE:
                quality = GpsQuality.GPSFIX;
                break;
            case DIFFERENTIAL:
                quality = GpsQuality.DGPS;
                break;
            case FLOATING:
                quality = GpsQuality.RTKFLOAT;
                break;
            case FIXED:
                quality = GpsQuality.RTKFIXED;
                break;
            default:
                quality = GpsQuality.NONE;
                break;
        }
        return quality;
    }

    /**
     * Wraps corrThreadReconnectLoop. An escaping exception stops the service as fatal, and the
     * finally block closes and nulls corrConnection.
     */
    private class CorrThread extends Thread {
        CorrThread() {
            super(new Runnable() {
                public void run() {
                    try {
                        corrThreadReconnectLoop();
                    }
                    catch (Exception e) {
                        disconnect();
                        handleFatalException(e);
                    }
                    finally {
                        if (corrConnection != null) {
                            corrConnection.disconnect();
                            corrConnection = null;
                        }
                    }
                }
            });
            // As a daemon it does not keep the JVM alive, unlike the receiver thread, which is not
            // marked daemon.
            setDaemon(true);
        }
    }

}
