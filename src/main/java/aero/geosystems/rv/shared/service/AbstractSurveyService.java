/*
 * Holds the latest survey state reported by a receiver (position, reference station, baseline,
 * RMS, DOPs, solution type, statuses, satellites, time, ephemeris) and broadcasts each change to
 * the registered SurveyHandler set. connect() resets the state and runs the subclass's
 * surveyThreadProc on its own thread. That code feeds values through the upd* setters, which
 * notify handlers at once or, between startUpdate and stopUpdate, gather the changed SurveyParam
 * values into one set. Satellite rows are built in a separate map and swapped in by
 * stopUpdatingSats. A SoundPool plays a tone when the solution type enters or leaves FIXED.
 * Exceptions escaping the thread are turned into SurveyException codes and reported as fatal.
 */
package aero.geosystems.rv.shared.service;

import aero.geosystems.rv.shared.R;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import ralmevan.GlobalCoordSystem;
import ralmevan.Recalculator;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbstractSurveyService extends Service {
    public static final String LOGTAG = "survey";

    /**
     * Returns latitude, longitude and height in that order, or null if any one of the three is
     * unset.
     */
    public double[] getPosition() {
        if (latitude == null || longitude == null || height == null)
            return null;
        else
            return new double[] { latitude, longitude, height };
    }

    /**
     * Returns null until updReferenceStationPosition has set all three coordinates.
     */
    public double[] getRefStationPosition() {
        if (rsX == null || rsY == null || rsZ == null)
            return null;
        else {
            // XYZtoBL writes its result into the Bo, Lo and Ho fields of the shared Recalculator,
            // which are read right after; Bo and Lo come out in radians and are turned into
            // degrees.
            coordRecalc.XYZtoBL(GlobalCoordSystem.SYSTEM_WGS84, rsX, rsY, rsZ);
            return new double[] {
                    Math.toDegrees(coordRecalc.Bo),
                    Math.toDegrees(coordRecalc.Lo),
                    coordRecalc.Ho
            };
        }
    }

    /**
     * Returns the baseline components exactly as stored, or null while any one of them is unset.
     */
    public double[] getBaselineXyz() {
        if (rs_l_x == null || rs_l_y == null || rs_l_z == null)
            return null;
        else
            return new double[] { rs_l_x, rs_l_y, rs_l_z };
    }

    public double[] getPositionRms() {
        if (latRms == null || lonRms == null || hgtRms == null)
            return null;
        else
            return new double[] { latRms, lonRms, hgtRms };
    }

    public Double getGDOP() {
        return gdop;
    }

    public Double getPDOP() {
        return pdop;
    }

    public Double getHDOP() {
        return hdop;
    }

    public SolutionType getSolType() {
        return solType;
    }

    public ReceiverStatus getReceiverStatus() {
        return receiverStatus;
    }

    public ConnectionStatus getConnectionStatus() {
        return connectionStatus;
    }

    public Map<Integer, SatVisibility> getSatVisibility() {
        return satVisibility;
    }

    public Long getGpstime() {
        return gpstime;
    }

    public Double getLatency() {
        return latency;
    }

    public Double getUndulation() {
        return undulation;
    }

    public String getStationId() {
        return stationId;
    }

    public Integer getSatellitesUsed() {
        return satellitesUsed;
    }

    public int getCorrectionsTraffic() {
        return correctionsTraffic;
    }

    /**
     * The read-only view wraps the live map, so later ephemeris updates show through it, and the
     * stored byte arrays are handed out as they are.
     */
    public Map<Integer, byte[]> getRawEphemeris() {
        return Collections.unmodifiableMap(rawEphemeris);
    }

    /**
     * A view of the live set, so later calls to updReceiverProblems change what the caller sees.
     */
    public Set<ReceiverProblem> getReceiverProblems() {
        return Collections.unmodifiableSet(receiverProblems);
    }

    /**
     * Passes a string resource id and its format arguments to every handler; the service itself
     * writes nothing to the log.
     */
    public void log(int stringRef, Object... params) {
        synchronized (handlers) {
            for (SurveyHandler h : handlers)
                h.onServiceLog(stringRef, params);
        }
    }

    /**
     * A SurveyException is passed on unchanged; other exceptions are wrapped with a code chosen by
     * their class, e.g. an ArithmeticException matches no branch and gets
     * E_RUNTIME_EXCEPTION_BASE.
     */
    public void handleFatalException(Exception e) {
        if (e instanceof SurveyException)
            notifyServiceFatalException((SurveyException) e);
        else
        {
            int errcode;

            if (e instanceof NullPointerException) errcode = SurveyException.E_NULL_POINTER;
            else
                if (e instanceof IllegalArgumentException) errcode = SurveyException.E_ILLEGAL_ARGUMENT;
                else
                    if (e instanceof IllegalStateException) errcode = SurveyException.E_ILLEGAL_STATE;
                    else
                        if (e instanceof IndexOutOfBoundsException) errcode = SurveyException.E_INDEX_OUT_OF_BOUNDS;
                        else
                            if (e instanceof UnsupportedOperationException) errcode = SurveyException.E_UNSUPPORTED_OPERATION;
                            else
                                errcode = SurveyException.E_RUNTIME_EXCEPTION_BASE; // остальные исключения приводим к общему коду
            notifyServiceFatalException(new SurveyException(errcode, e));
        }
    }

    public void fireParamsUpdates(EnumSet<SurveyParam> updatedParams) {
        // An empty set is dropped, so a stopUpdate with no setter calls in between notifies
        // nobody.
        if (!updatedParams.isEmpty()) {
            synchronized (handlers) {
                for (SurveyHandler h : handlers)
                    h.onParamUpdated(this, updatedParams);
            }
        }
    }

    public void notifyServiceFatalException(SurveyException exception) {
        synchronized (handlers) {
            for ( SurveyHandler h : handlers)
                h.onServiceFatalException(exception);
        }
    }

    public void notifyServiceNonfatalException(SurveyException exception) {
        synchronized (handlers) {
            for ( SurveyHandler h : handlers)
                h.onServiceNonfatalException(exception);
        }
    }

    // сеттеры параметров: вне режима набора обновлений каждый вызов сразу рассылается обработчикам,
    // между startUpdate и stopUpdate параметры копятся и рассылаются одним набором

    /**
     * Включаем режим набора обновлений (возможно, нескольких) для параметров. Обработчик получит набор из нескольких параметров, если они обновлялись между startUpdate и stopUpdate
     */
    public void startUpdate() {
        // A second startUpdate before stopUpdate discards whatever was gathered so far.
        updating = true;
        updatingParams = EnumSet.noneOf(SurveyParam.class);
    }
    /**
     * Завершает режим набора обновлений и рассылает обработчикам накопленный набор параметров
     */
    public void stopUpdate() {
        // The flag is cleared before firing, so a handler that calls a setter from its callback is
        // notified directly instead of adding to the set being sent.
        updating = false;
        fireParamsUpdates(updatingParams);
        // The set handed to the handlers is replaced rather than reused, so later batches never
        // change a set a handler still holds.
        updatingParams = EnumSet.noneOf(SurveyParam.class);
    }

    public void updPosition(Double latitude, Double longitude, Double height) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.height = height;

        // updateParams is the single place that decides whether to fire now or add to the open
        // batch.
        updateParams(SurveyParam.POSITION);
    }

    public void updReferenceStationPosition(Double x, Double y, Double z) {
        this.rsX = x;
        this.rsY = y;
        this.rsZ = z;

        updateParams(SurveyParam.REFERENCE_STATION_POSITION);
    }
    
    /**
     * Takes primitives, so the baseline is never set to null through this setter; the values are
     * boxed into the Double fields.
     */
    public void updBaselineXyz(double x, double y, double z) {
        this.rs_l_x = x;
        this.rs_l_y = y;
        this.rs_l_z = z;

        updateParams(SurveyParam.BASELINE_XYZ);
    }

    public void updPositionRms(Double latRms, Double lonRms, Double hgtRms) {
        this.latRms = latRms;
        this.lonRms = lonRms;
        this.hgtRms = hgtRms;

        updateParams(SurveyParam.POSITION_RMS);

    }

    public void updGdop(Double gdop) {
        this.gdop = gdop;

        updateParams(SurveyParam.GDOP);
    }

    public void updGpstime(Long newGps) {
        this.gpstime = newGps;

        updateParams(SurveyParam.GPSTIME);
    }

    public void updPdop(Double pdop) {
        this.pdop = pdop;

        updateParams(SurveyParam.PDOP);
    }

    public void updReceiverStatus(ReceiverStatus newStatus) {
        this.receiverStatus = newStatus;

        updateParams(SurveyParam.RECEIVER_STATUS);
    }

    public void updConnectionStatus(ConnectionStatus newStatus) {
        this.connectionStatus = newStatus;

        updateParams(SurveyParam.CONNECTION_STATUS);
    }

    public void updSolType(SolutionType solType) {
        // Sounds play only on a change: e.g. FLOAT to FIXED plays the obtained tone, FIXED to
        // FIXED plays nothing, FIXED to NONE plays the lost tone.
        if (soundObtainingOrLosingFixedSolution) {
            if (this.solType != SolutionType.FIXED && solType == SolutionType.FIXED)
                soundPlayer.playFixedSolObtained();
            if (this.solType == SolutionType.FIXED && solType != SolutionType.FIXED)
                soundPlayer.playFixedSolLost();
        }

        // The old value must still be in place for the comparisons above, so it is overwritten
        // only here.
        this.solType = solType;

        updateParams(SurveyParam.SOLUTION_TYPE);
    }

    public void updHdop(Double hdop) {
        this.hdop = hdop;

        updateParams(SurveyParam.HDOP);
    }

    public void updLatency(Double latency) {
        this.latency = latency;

        updateParams(SurveyParam.LATENCY);
    }

    /**
     * Stored as a boxed Integer, which stays null after resetParams until this is first called.
     */
    public void updSatellitesUsed(int satellitesUsed) {
        this.satellitesUsed = satellitesUsed;

        updateParams(SurveyParam.SATELLITES_USED);
    }

    public void updUndulation(Double undulation) {
        this.undulation = undulation;

        updateParams(SurveyParam.UNDULATION);
    }

    public void updStationId(String stationId) {
        this.stationId = stationId;

        updateParams(SurveyParam.STATION_ID);
    }

    public void updCorrectionsTraffic(int correctionsTraffic) {
        this.correctionsTraffic = correctionsTraffic;

        updateParams(SurveyParam.CORRECTIONS_TRAFFIC);
    }

    public void updAddCorrectionsTraffic(int addCorrectionsTraffic) {
        // Adds to the running total: e.g. 100 followed by +50 gives 150; resetParams brings it
        // back to 0.
        this.correctionsTraffic += addCorrectionsTraffic;

        updateParams(SurveyParam.CORRECTIONS_TRAFFIC);
    }

    public void updReceiverProblems(Set<ReceiverProblem> problems) {
        // The set is emptied and refilled in place, so an empty argument clears all problems and
        // views from getReceiverProblems stay valid.
        receiverProblems.clear();
        receiverProblems.addAll(problems);

        updateParams(SurveyParam.RECEIVER_PROBLEMS);
    }

    public void startUpdatingSats() {
        // Starts a new batch of satellite rows; anything added since the last publish is dropped.
        newSatVisibility = new HashMap<Integer, SatVisibility>();
    }

    public void addSatData(int satNo, Double satAzimuth, Double satElevation, Double cno) {
        // Repeated calls for one satellite number update a single row rather than adding a second
        // one.
        SatVisibility sv = newSatVisibility.get(satNo);

        if (sv == null) {
            sv = new SatVisibility(satNo);
            newSatVisibility.put(satNo, sv);
        }

        sv.setAzElev(satAzimuth, satElevation).setCno(cno);
    }

    public void stopUpdatingSats() {
        // The whole map is swapped at once, so readers get either the old or the new complete set,
        // and satellites not added in this batch are gone.
        satVisibility = newSatVisibility;
        // A fresh map is created so that the next addSatData calls never alter the map just
        // published.
        newSatVisibility = new HashMap<Integer, SatVisibility>();

        updateParams(SurveyParam.SATTELITES);
    }

    public void acceptRawObservations(byte[] rawObservations, long timestamp) {


        // Raw observations are not kept; they are only passed to the handlers with their
        // timestamp.
        synchronized (handlers) {
            for (SurveyHandler h : handlers)
                h.onServiceRawObservations(rawObservations, timestamp);
        }

    }

    public void acceptRawEphemeris(byte[] rawEphemeris, int label) {
        // A later block with the same label replaces the earlier one; the TreeMap keeps the labels
        // in ascending order.
        this.rawEphemeris.put(label, rawEphemeris);

        synchronized (handlers) {
            for (SurveyHandler h : handlers)
                h.onServiceRawEphemeris(rawEphemeris, label);
        }
    }
	
    public abstract boolean isGloEnabled();

    public abstract void setGloEnabled(boolean enabled);
    public abstract int getElevationCutoff();
    public abstract void setElevationCutoff(int elevationCutoff);
    public abstract void resetRtk();

    public abstract void connectExternalModem();
    public abstract void disconnectExternalModem();

    /**
     * In batch mode the params join the open set; otherwise they go out at once as a new EnumSet.
     */
    private void updateParams(SurveyParam... params) {
        if (updating)
            updatingParams.addAll(Arrays.asList(params));
        else
            fireParamsUpdates(EnumSet.copyOf(Arrays.asList(params)));
    }

    /**
     * Clears every value to its empty state and cancels any open batch, then fires all SurveyParam
     * values at once so that every handler refreshes everything; the reference station and
     * baseline fields are not touched.
     */
    public void resetParams()
    {
        latitude = null;
        longitude = null;
        height = null;
        latRms = null;
        lonRms = null;
        hgtRms = null;
        gdop = null;
        pdop = null;
        hdop = null;
        solType = SolutionType.NONE;
        receiverStatus = ReceiverStatus.DISCONNECTED;
        connectionStatus = ConnectionStatus.DISCONNECTED;
        // An immutable empty map is what getSatVisibility returns until the first
        // stopUpdatingSats.
        satVisibility = Collections.emptyMap();
        newSatVisibility = new HashMap<Integer, SatVisibility>();
        gpstime = null;
        latency = null;
        undulation = null;
        satellitesUsed = null;
        stationId = null;
        correctionsTraffic = 0;
        rawEphemeris.clear();

        updating = false;
        updatingParams = EnumSet.noneOf(SurveyParam.class);
        receiverProblems.clear();

        fireParamsUpdates(EnumSet.allOf(SurveyParam.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d("1", "Service.onBind()");
        // Each bind gets a new binder whose getService gives the caller direct access to this
        // service object.
        return new SurveyBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("1", "Service.onCreate()");
        // resetParams runs first so that every field holds its empty value before anyone can read
        // it.
        resetParams();
        soundPlayer = new SoundPlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("1", "Service.onDestroy()");
        // Releases the sounds, clears the running flag so the survey thread can end, and then
        // drops every handler.
        soundPlayer.release();
        soundPlayer = null;
        disconnect();
        handlers.clear();
    }

    public class SurveyBinder extends Binder {
        public AbstractSurveyService getService() {
            return AbstractSurveyService.this;
        }
    }

    /**
     * Plays the fixed-solution tones on the notification stream; both samples are loaded
     * asynchronously at construction, and onLoadComplete only logs the result.
     */
    class SoundPlayer implements SoundPool.OnLoadCompleteListener {
	/**
	 * With a single stream, starting one tone can stop the other; the lost tone has the higher
	 * priority (1 against 0).
	 */
	private final int MAX_STREAMS = 1;
        private final float L_CHANNEL_VOLUME = 1;
        private final float R_CHANNEL_VOLUME = 1;
        private final int FIXED_OBTAINED_PRIORITY = 0;
        private final int FIXED_LOST_PRIORITY = 1;
        private final int REPEAT = 0;
        private final float SPEED = 1;

        private SoundPool soundPool;
        private final int fixedObtained;
        private final int fixedLost;

        SoundPlayer() {
	    soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_NOTIFICATION, 0);
            soundPool.setOnLoadCompleteListener(this);
            fixedObtained = soundPool.load(AbstractSurveyService.this, R.raw.sound_fixed_obtained, 1);
            fixedLost = soundPool.load(AbstractSurveyService.this, R.raw.sound_fixed_lost, 1);
        }

        public void playFixedSolObtained() {
            soundPool.play(fixedObtained, L_CHANNEL_VOLUME, R_CHANNEL_VOLUME, FIXED_OBTAINED_PRIORITY, REPEAT, SPEED);
        }

        public void playFixedSolLost() {
            soundPool.play(fixedLost, L_CHANNEL_VOLUME, R_CHANNEL_VOLUME, FIXED_LOST_PRIORITY, REPEAT, SPEED);
        }

        public void release() {
            Log.d("sound", "sound pool has been released");
	    soundPool.release();
            soundPool = null;
        }

        @Override
        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
            // SoundPool reports a successful load as status 0.
            if (status == 0)
                Log.d("sound", "onLoadComplete, sampleId = " + sampleId + ", status = success");
            else
                // ненулевой статус - ошибка загрузки сэмпла
                Log.d("sound", "onLoadComplete, sampleId = " + sampleId + ", status = " + status);
        }
    }

    /**
     * A set backed by ConcurrentHashMap, so adding the same handler twice registers it once; the
     * notify loops also lock on it while iterating.
     */
    private final Set<SurveyHandler> handlers = Collections.newSetFromMap(new ConcurrentHashMap<SurveyHandler, Boolean>());

    private ReceiverStatus receiverStatus;

    private ConnectionStatus connectionStatus;

    private Double hdop;

    private Double gdop;
    private Double pdop;

    private Map<Integer, SatVisibility> satVisibility;

    /**
     * The satellite batch being built; becomes satVisibility on stopUpdatingSats.
     */
    private HashMap<Integer, SatVisibility> newSatVisibility;

    private SolutionType solType;

    private Double latitude;
    private Double longitude;
    private Double height;

    /**
     * Reference station coordinates in the form that getRefStationPosition converts; not cleared
     * by resetParams.
     */
    public Double rsX;
    public Double rsY;
    public Double rsZ;
    /**
     * Baseline components returned by getBaselineXyz; not cleared by resetParams.
     */
    public Double rs_l_x;
    public Double rs_l_y;
    public Double rs_l_z;

    // СКО
    private Double latRms;
    private Double lonRms;
    private Double hgtRms;

    /**
     * Running total changed by updCorrectionsTraffic and updAddCorrectionsTraffic.
     */
    private int correctionsTraffic;

    private Long gpstime;

    private Double latency;

    private Double undulation;

    private String stationId;

    //кол-во спутников
    private Integer satellitesUsed;

    /**
     * True only between startUpdate and stopUpdate; while true, updatingParams collects the
     * changed params instead of firing them.
     */
    private boolean updating;
    private EnumSet<SurveyParam> updatingParams;

    private TreeMap<Integer, byte[]> rawEphemeris = new TreeMap<>();

    protected String bluetoothRemote;

    public void setBluetoothRemote(String bluetoothRemote) {
        this.bluetoothRemote = bluetoothRemote;
    }

    private EnumSet<ReceiverProblem> receiverProblems = EnumSet.noneOf(ReceiverProblem.class);

    /**
     * Shared converter whose output fields are read right after each XYZtoBL call.
     */
    private Recalculator coordRecalc = new Recalculator();
    
    private Thread surveyThread;

    /**
     * volatile so that a write made by disconnect on one thread is seen by another thread reading
     * isRunning.
     */
    private volatile boolean running;
    public boolean isRunning()
    {
        return running;
    }

    // если переменная установлена, то играем звуковые сигналы при получении и потере фиксированного решения
    SoundPlayer soundPlayer;
    private boolean soundObtainingOrLosingFixedSolution = true; // default

    // true включает звуковую индикацию перехода к фиксированному решению и его потери
    public void playSoundsIfObtaingOrLosingFixedSolution(boolean b) {
        soundObtainingOrLosingFixedSolution = b;
    }

    /**
     * Runs on the survey thread; any exception it throws is caught in connect and handled as
     * fatal.
     */
    protected abstract void surveyThreadProc() throws SurveyException;

    public void addHandler(SurveyHandler h) {
        handlers.add(h);
    }

    public void removeHandler(SurveyHandler h) {
        handlers.remove(h);
    }

    public void connect() {
        // Each connect resets all values and starts a new thread, replacing the stored reference
        // to any previous one.
        resetParams();
        running = true;

        surveyThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    surveyThreadProc();
                } catch (Exception ex) {
                    // On failure the running flag is cleared first, then the error is reported and
                    // both statuses are set to DISCONNECTED so that handlers see the link is down;
                    // a normal return from surveyThreadProc changes no status.
                    disconnect();
                    handleFatalException(ex);
                    updReceiverStatus(ReceiverStatus.DISCONNECTED);
                    updConnectionStatus(ConnectionStatus.DISCONNECTED);
                }
            }
        }, "surveyThread");

        surveyThread.start();
    }

    public void disconnect() {
        // Only clears the flag; it neither interrupts nor waits for the survey thread, which ends
        // once surveyThreadProc returns.
        running = false;
    }
}
