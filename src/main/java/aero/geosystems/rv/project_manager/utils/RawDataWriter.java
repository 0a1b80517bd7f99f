/*
 * Records raw GNSS data from a survey service into a file on its own thread. Survey callbacks
 * enqueue observations tagged with their GPS time and ephemeris tagged with -1, and run() takes
 * them one at a time. The first observation creates a file named from the receiver and that
 * observation's time, starts a once-per-second elapsed-time timer, writes the cached ephemeris and
 * then the observation; later items go straight to the file. Ephemeris that arrives before a file
 * exists is dropped. stopIt() interrupts the thread, which closes the file, resets state and waits
 * for the next observation to start a new file.
 */
package aero.geosystems.rv.project_manager.utils;

import aero.geosystems.rv.R;
import aero.geosystems.rv.project_manager.filesystem.PathComposer;
import aero.geosystems.rv.shared.project_manager.SettingsManager;
import aero.geosystems.rv.shared.service.AbstractSurveyService;
import aero.geosystems.rv.shared.service.SurveyException;
import aero.geosystems.rv.shared.service.SurveyHandler;
import aero.geosystems.rv.shared.service.SurveyParam;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import gnss.GnssUtils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class RawDataWriter extends Thread implements SurveyHandler {

    /**
     * Incremented once per timer tick on the Timer thread and passed to onTimer.
     */
    private long mSecondsFromStart;
    /**
     * Holds pairs of GPS time and message, where a first value of -1 marks ephemeris; the
     * unbounded LinkedBlockingQueue means put() never waits for capacity.
     */
    private BlockingQueue<Pair<Long, byte[]>> mQueue;
    private Context mContext;
    private AbstractSurveyService mSurveyService;
    private FileOutputStream mOutStream;
    private RawDataWriterNotificator mNotificator;
    /**
     * The first observation's time divided by 3600000 (one hour in milliseconds), e.g. 7200000
     * gives 2; reset to 0 on stop.
     */
    private long mCurrentHour;
    private TimePoster mTimePoster;
    private Timer mTimer;
    private Pair<Long,byte[]> mTempPair;
    /**
     * Set when a file opens and cleared on stop; it decides whether an item is written or starts
     * file creation.
     */
    private volatile boolean mIsFileCreated;

    public RawDataWriter(Context context, AbstractSurveyService surveyService,
                         RawDataWriterNotificator notificator) {
        super();
        mContext = context;
        mSurveyService = surveyService;
        mNotificator = notificator;
        mQueue = new LinkedBlockingQueue<>();
        mSecondsFromStart = 0;
        mTimer = new Timer();
        mTimePoster = new TimePoster();
        mCurrentHour = 0;
        mIsFileCreated = false;
    }

    // callback
    @Override
    public void onParamUpdated(AbstractSurveyService service, EnumSet<SurveyParam> params) {
        // ignore
    }

    // callback
    @Override
    public void onServiceFatalException(SurveyException ex) {
        // ignore
    }

    // callback
    @Override
    public void onServiceNonfatalException(SurveyException ex) {
        // ignore
    }

    // callback
    @Override
    public void onServiceLog(int id, Object... params) {
        // ignore
    }

    // callback
    @Override
    public void onServiceRawObservations(byte[] binaryMessage, long gpstime) {
        try {
            // Hands the message to the writer thread and returns, so the file I/O happens in run()
            // rather than on the callback thread.
            mQueue.put(new Pair<>(gpstime, binaryMessage));
        } catch (InterruptedException e) {
            Log.d("static", " mQueue.put([RawObservations])", e);
            e.printStackTrace();
        }
    }

    // callback
    @Override
    public void onServiceRawEphemeris(byte[] binaryMessage, int id) {
        try {
            mQueue.put(new Pair<>(new Long(-1), binaryMessage));// adding long -1 as a signal, that
                                                                // it is ephemeris
        } catch (InterruptedException e) {
            Log.d("static", " mQueue.put([RawEphemeris])", e);
            e.printStackTrace();
        }
    }

    // to interrupt the thread
    public void stopIt() {
        // The interrupt makes the blocking take() in run() throw InterruptedException, which runs
        // the close-and-reset branch; the loop then keeps waiting for data.
        if (isAlive()) {
            interrupt();
        }
    }
    @Override
    public void run() {
        while (true) {
            try {
                 mTempPair = mQueue.take();
                // Ephemeris is written only into an open file; before the first observation it is
                // dropped, and the cache written at file creation supplies it instead.
                if (mTempPair.first == -1) {
                    if (mIsFileCreated) {
                        write(mTempPair.second);
                    }
                } else if (mIsFileCreated) {
                    write(mTempPair.second);
                } else {

                    // The timer starts before the file is attempted; on failure the task is
                    // cancelled and replaced, because a cancelled TimerTask cannot be scheduled
                    // again, and the loop waits for the next observation.
                    mTimer.scheduleAtFixedRate(mTimePoster, 10, 1000);
                    if (!createFile(new Date(GnssUtils.gps2date_leap(mTempPair.first).getTime()))) {
                        mTimePoster.cancel();
                        mTimePoster = new TimePoster();
                        continue;
                    }
                    mCurrentHour = mTempPair.first / 3600000;

                    // writing ephemeris part from cache
                    Map<Integer, byte[]> ephems = mSurveyService.getRawEphemeris();
                    // Every cached ephemeris message is written before the observation that
                    // triggered file creation.
                    for (Iterator<byte[]> it = ephems.values().iterator(); it.hasNext(); ) {
                        byte[] tmp = it.next();
                        write(tmp);
                    }
                    write(mTempPair.second);
                }
            } catch (InterruptedException e) {
                // Closes the file, replaces the timer task, drops any queued items and clears the
                // file flag, so the next observation opens a fresh file; mTimer itself keeps
                // running.
                flushAndClose();
                mNotificator.onNotify(mContext.getString(R.string.msg_fwriter_record_stopped));
                mTimePoster.cancel();
                mTimePoster = new TimePoster();
                mQueue.clear();
                mCurrentHour = 0;
                mIsFileCreated = false;
            }
        }
    }

    // creates file and returns true or false
    private boolean createFile(Date date) {
        // get file name
        String fname = PathComposer.composeRawFilePath(SettingsManager.getInstance()
                .getReceiver(mContext).name()
                + " " + RvUtils.getDateTimeFormat(date, "yyyyMMdd_HHmmss"));
        try {
            mOutStream = new FileOutputStream(fname);
            mNotificator.onNotify(mContext.getString(R.string.msg_fwriter_file_created, fname));
            mIsFileCreated = true;
            return true;
        } catch (FileNotFoundException e) {
            Log.e("static", "cannot create file " + fname, e);
            mNotificator
                    .onNotify(mContext.getString(R.string.error_msg_fwriter_cannot_create_file, fname));
            return false;
        }
    }

    // close flushed file
    private void flushAndClose() {
        if (mOutStream != null) {
            // Starts empty so the error message can still be built if getFD() itself throws.
            String fd = "";
            try {   fd = mOutStream.getFD().toString();
                mOutStream.flush();    mOutStream.close();
            } catch (Exception e) {
                Log.e("static", "cannot flush and close FileOutputStream ", e);
                mNotificator.onNotify(mContext.getString(R.string.error_msg_fwriter_cannot_close_file, fd));
                e.printStackTrace();
            }
        }
    }

    // writes and flushes data to file
    private void write(byte[] bytes) {
        String fd = "";
        try {
            fd = mOutStream.getFD().toString();
            mOutStream.write(bytes);
            // An IOException is reported through the notificator and swallowed, so the loop
            // continues with the next item.
            mOutStream.flush();
        } catch (IOException e) {
            Log.e("static", "cannot write in file", e);
            mNotificator.onNotify(mContext.getString(R.string.error_msg_fwriter_cannot_write, fd));
            e.printStackTrace();
        }
    }
    //time notifier
    class TimePoster extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's own thread, not on the writer thread.
            mSecondsFromStart++;
            if (mNotificator != null) {
                mNotificator.onTimer(mSecondsFromStart);
            }
        }
    }

    /**
     * onNotify is called from the writer thread and onTimer from the Timer thread, so neither runs
     * on the UI thread.
     */
    public interface RawDataWriterNotificator {
        public void onNotify(String logStr);

        public void onTimer(long seconds);
    }

}
