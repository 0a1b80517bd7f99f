/*
 * Converts a raw receiver log into a RINEX observation file on a background thread, for the
 * NOVATEL and TOPCON vendor values, and can show a cancellable progress dialog. The constructor
 * opens the input and output files and reads the thinning interval. doInBackground then dispatches
 * to a vendor-specific loop that feeds the input to a decoder one byte at a time and publishes how
 * many bytes have been consumed. The first position message seen builds the RINEX header.
 * Observation epochs decoded before that wait in mObsQueue and are written once the header exists,
 * and both streams are closed when the background work ends.
 */
package aero.geosystems.rv.project_manager.utils;

import aero.geosystems.rv.R;
import aero.geosystems.rv.project_manager.filesystem.PathComposer;
import aero.geosystems.rv.shared.project_manager.SettingsManager;
import aero.geosystems.rv.shared.project_manager.utils.AndroidUtils;
import aero.geosystems.rv.shared.project_manager.wrappers.ReceiverVendor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import ralmevan.GlobalCoordSystem;
import ralmevan.Recalculator;

import decoder.converters.GrilToRaw;
import decoder.converters.NovatelToRaw;
import decoder.gril.GrilDecoder;
import decoder.gril.GrilMessage;
import decoder.gril.GrilMessageId;
import decoder.gril.messages.CartesianPosVel;
import decoder.gril.messages.GeodeticPosition;
import decoder.novatel.NovatelDecoder;
import decoder.novatel.NovatelMessage;
import decoder.novatel.messages.BestposBody;
import decoder.novatel.messages.BestxyzBody;
import decoder.novatel.messages.RangeBody;
import decoder.novatel.messages.RangecmpBody;
import decoder.rinex.RinexOHeaderStrings;
import decoder.rinex.RinexOStream;

import gnss.data.IRawData;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Task parameters: there is no input, progress values are counts of bytes consumed from the raw
 * file, and the result is true only when a vendor loop reads the whole input without cancellation
 * or a read error.
 */
public class RinexGenerator extends AsyncTask<Void, Long, Boolean> {

    private Context mContext;
    private File mOutFile;

    private boolean mShowDialog;
    private ProgressDialog mDialog;

    private String mRinexFilename;
    private long mTotalBytesInFile;

    /**
     * Null when the raw file could not be opened; doInBackground then returns false without
     * decoding anything.
     */
    private InputStream mInputStream; //raw bytes in the beginning

    ReceiverVendor mReceiverVendor;
    private Recalculator mCoordRecalc;
    private RinexOStream mRinexOStream;
    /**
     * Null when the output file could not be created; the RinexOStream is still constructed around
     * it, but doInBackground returns false before any write.
     */
    private PrintStream mOutputStream;

    /**
     * Set by the first position message that builds the header; from then on observations go
     * straight to mRinexOStream instead of mObsQueue.
     */
    boolean mIsHeaderPrepared;
    /**
     * Holds observation epochs decoded before the header exists, in arrival order; it is flushed
     * and cleared at the first decoded message handled after the header is set.
     */
    Queue<IRawData> mObsQueue;
    /**
     * Thinning divisor for NOVATEL observation epochs; only epochs whose gpsTime is an exact
     * multiple of it are written.
     */
    long mThinOutTime;

    public RinexGenerator(Context context, ReceiverVendor receiverVendor, File rawDataFile, boolean showDialog) {
        mContext = context;
        mRinexFilename = rawDataFile.getName();
        // Replaces the last three characters of the raw file name, so "track.raw" becomes
        // "track.rxo"; the same name appears in the success toast.
        mRinexFilename = mRinexFilename.substring(0, mRinexFilename.length() - 3) + "rxo";  //change raw file extension to rinex o

        // Total input size, used as the denominator of the progress percentage.
        mTotalBytesInFile = rawDataFile.length();

        mShowDialog = showDialog;
        if(mShowDialog) {
            mDialog = new ProgressDialog(mContext);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMax(100);
            mDialog.setProgress(0);
            mDialog.setMessage(mContext.getString(R.string.dialog_title_convert_to_rinex));
            mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // The neutral button requests cancellation; both decoding loops check isCancelled
            // before reading each byte and then return false.
            mDialog.setButton(ProgressDialog.BUTTON_NEUTRAL, mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    cancel(true);
                }
            });
        }

        try {
            // Open failures are only logged, leaving the stream null so that doInBackground
            // reports false instead of the constructor throwing.
            mInputStream = new DataInputStream(new FileInputStream(rawDataFile));
        } catch (FileNotFoundException e) {
            Log.e("rinex", "RinexGenerator.RinexGenerator(...)", e);
        }

        mOutFile = new File(PathComposer.composeRinexFilePath(mRinexFilename));
        try {
            mOutputStream = new PrintStream(mOutFile);
        } catch (FileNotFoundException e) {
            Log.e("rinex", "output file not found", e);
        }
        mReceiverVendor = receiverVendor;
        mRinexOStream = new RinexOStream(mOutputStream);
        mCoordRecalc = new Recalculator();
        mIsHeaderPrepared = false;
        mObsQueue = new LinkedList<>();
        // The settings interval is scaled by 1000 before use; an interval of 5 gives 5000, so only
        // epochs whose gpsTime is divisible by 5000 pass the thinning test.
        mThinOutTime = SettingsManager.getInstance().getRinexGenerationInterval(mContext).interval * 1000;
    }

    @Override protected void onPreExecute() {
        super.onPreExecute();
        if(mShowDialog) mDialog.show();
    }
    @Override protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        // The dialog is always dismissed; the toast is shown only when conversion returns true.
        if(mShowDialog) mDialog.dismiss();
        if(aBoolean) {
            Toast.makeText(mContext, mContext.getString(R.string.msg_fwriter_file_created, mRinexFilename), Toast.LENGTH_LONG).show();
        }
    }

    @Override protected void onProgressUpdate(Long... values) {
        super.onProgressUpdate(values);
        if(mShowDialog) {
            // Converts bytes consumed into a percentage of the file size, e.g. 512 of 2048 bytes
            // gives 100 * 512 / 2048 = 25; the number format is then cleared so only the
            // percentage is shown.
            mDialog.setProgress((int) (100 * values[0] / mTotalBytesInFile));
            mDialog.setProgressNumberFormat(null);
        }
    }

    @Override protected Boolean doInBackground(Void... params) {
        Boolean result;
        try {
            // Returning inside the try still runs the finally block, so whichever stream did open
            // gets closed.
            if(mInputStream == null || mOutputStream == null) return Boolean.FALSE;
            if(mReceiverVendor == ReceiverVendor.NOVATEL) {
                result = makeRinexFromNovatel();
            } else if(mReceiverVendor == ReceiverVendor.TOPCON) {
                result = makeRinexFromTopcon();
            } else {
                // Only the NOVATEL and TOPCON vendors are handled; any other value throws, and the
                // finally block still closes the streams.
                throw new RuntimeException("Bad scenario");
            }
        } finally {
            closeStreams();
        }
        return result;
    }

    /**
     * Closes the output before the input; a failure closing the input is logged and not rethrown.
     */
    private void closeStreams() {
        if(mOutputStream != null) mOutputStream.close();
        if(mInputStream != null) {
            try {
                mInputStream.close();
            } catch (IOException e) {
                Log.e("rinex", "RinexGenerator.closeStreams()", e);
            }
        }
    }

    /**
     * Reads until available reports no bytes left, passing each byte to the decoder, which returns
     * a message only when one is complete. Observations from RANGE and RANGECMP messages are
     * thinned by mThinOutTime, and the first BESTPOS or BESTXYZ message builds the header. Returns
     * false on cancellation or a read error.
     */
    private Boolean makeRinexFromNovatel() {
        NovatelDecoder decoder = new NovatelDecoder();
        IRawData rawData;
        NovatelMessage msg;
        try {
            while (mInputStream.available() != 0) {
                if(isCancelled()) return Boolean.FALSE;

                //NOVATEL
                msg = decoder.eatByte((short) mInputStream.read());
                if(msg != null) {

                    //process cashed data if they exist
                    if(!mObsQueue.isEmpty() && mIsHeaderPrepared) {
                        // The queue is flushed before the current message is handled, so buffered
                        // epochs are written ahead of any epoch this message yields.
                        for(IRawData data : mObsQueue) {
                            mRinexOStream.acceptData(data);
                        }
                        mObsQueue.clear();
                    }

                    switch (msg.getMID()) {
                        case RANGE:
                            NovatelMessage<RangeBody> range = msg;
                            // RANGE and RANGECMP differ only in the converter used; each yields
                            // one epoch that follows the same thinning and buffering path.
                            rawData = NovatelToRaw.rangeToRaws(range);

                            //pick messages with interval specified
                            if(rawData.gpsTime() % mThinOutTime == 0) {
                                //put data to the output stream
                                if(mIsHeaderPrepared) {
                                    mRinexOStream.acceptData(rawData);
                                } else {
                                    mObsQueue.add(rawData);
                                }
                            }
                            break;
                        case RANGECMP:
                            NovatelMessage<RangecmpBody> rangecmp = msg;
                            rawData = NovatelToRaw.rangecmpToRaws(rangecmp);

                            //pick messages with interval specified
                            if(rawData.gpsTime() % mThinOutTime == 0) {
                                //put data to the output stream
                                if(mIsHeaderPrepared) {
                                    mRinexOStream.acceptData(rawData);
                                } else {
                                    mObsQueue.add(rawData);
                                }
                            }
                            break;
                        case BESTPOS:
                            // Only the first position message builds the header; later BESTPOS and
                            // BESTXYZ messages fall through without effect.
                            if(!mIsHeaderPrepared) {
                                NovatelMessage<BestposBody> bestpos = msg;
                                // BESTPOS gives latitude and longitude in degrees, which are
                                // converted to radians before BLHtoXYZ fills the Cartesian xo, yo
                                // and zo used as the approximate position.
                                mCoordRecalc.BLHtoXYZ(GlobalCoordSystem.SYSTEM_WGS84, Math.toRadians(bestpos.body.lat.get()), Math.toRadians(bestpos.body.lon.get()), bestpos.body.hgt.get());
                                mRinexOStream.prepareHeader(new RinexOHeaderStrings()
                                        .approxX(mCoordRecalc.xo).approxY(mCoordRecalc.yo).approxZ(mCoordRecalc.zo)
                                        .agency("").antennaNumber("").antennaType("")
                                        .markerName("").markerNumber("").markerType("")
                                        .observer("").receiverNumber("").receiverType("")
                                        .receiverVersion("").antennaDeltaE(0).antennaDeltaN(0).antennaDeltaH(0)
                                        .runBy("").pgm(AndroidUtils.getAppName(mContext))
                                        .leapSeconds(0).stationId(""));
                                mIsHeaderPrepared = true;
                            }
                            break;
                        case BESTXYZ:
                            if(!mIsHeaderPrepared) {
                                NovatelMessage<BestxyzBody> bestxyz = msg;
                                // BESTXYZ already carries Cartesian coordinates, so they go into
                                // the header without conversion; unlike the BESTPOS branch, pgm is
                                // left empty here.
                                mRinexOStream.prepareHeader(new RinexOHeaderStrings()
                                        .approxX(bestxyz.body.P_X.get()).approxY(bestxyz.body.P_Y.get()).approxZ(bestxyz.body.P_Z.get())
                                        .agency("").antennaNumber("").antennaType("")
                                        .markerName("").markerNumber("").markerType("")
                                        .observer("").receiverNumber("").receiverType("")
                                        .receiverVersion("").antennaDeltaE(0).antennaDeltaN(0).antennaDeltaH(0)
                                        .runBy("").pgm("")
                                        .leapSeconds(0).stationId(""));
                                mIsHeaderPrepared = true;
                            }
                            break;
                    }
                }
                // Bytes consumed so far equal the file size minus what is still available, and
                // this count is published after every byte read.
                publishProgress(mTotalBytesInFile - mInputStream.available());
            }
        } catch (IOException e) {
            Log.e("rinex", "RinexGenerator.doInBackground(...)", e);
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    /**
     * Groups decoded GRIL messages into epochs that end at a RECEIVER_TIME marker message. The
     * latest SATELLITE_INDICES, GLONASS_NUMBERS and RECEIVER_DATE messages are kept across groups
     * and added to any group lacking them, because GrilToRaw receives the whole group at once. No
     * thinning by mThinOutTime is applied on this path.
     */
    private Boolean makeRinexFromTopcon() {
        GrilDecoder decoder = new GrilDecoder();
        IRawData rawData;
        List<GrilMessage> grilMsgs = new LinkedList<>();
        GrilMessage msg;
        GrilMessage satIndicesMsg = null;
        GrilMessage glonassNumbersMsg = null;
        GrilMessage receiverDateMsg = null;
        // The message id that closes a group; marker messages are also logged at warning level
        // instead of debug.
        GrilMessageId marker = GrilMessageId.RECEIVER_TIME;
        try {
            while (mInputStream.available() != 0) {
                if(isCancelled()) return Boolean.FALSE;

                //GRIL
                if(decoder.eatByte((byte) mInputStream.read())) {
                    msg = decoder.getMessage();
                    if (msg.getMessageId() == marker) {
                        Log.w("rinex", "Get Message [" + msg.getMessageId() + "]; msg_id [" + msg.message_identifier.get() + "]");
                    } else {
                        Log.d("rinex", "Get Message [" + msg.getMessageId() + "]; msg id [" + msg.message_identifier.get() + "]");
                    }

                    //collect messages to one body (start from marker)
                    grilMsgs.add(msg);
                    if (!mIsHeaderPrepared) {
                        if(msg.getMessageId() == GrilMessageId.CARTESIAN_POSITION_AND_VELOCITY || msg.getMessageId() == GrilMessageId.GEODETIC_POSITION) {
                            // The current message was already added to the group, so a position
                            // message that builds the header still goes to the converter as well.
                            prepareHeaderFromTopcon(msg);
                            Log.e("rinex", "Header is prepared");
                        }
                    }

                    //process cashed data if they exist
                    if(!mObsQueue.isEmpty() && mIsHeaderPrepared) {
                        // This flush runs right after the header is built, so epochs cached
                        // earlier are written before the current one.
                        for(IRawData data : mObsQueue) {
                            mRinexOStream.acceptData(data);
                        }
                        mObsQueue.clear();
                        Log.e("rinex", "cashed data proccessed");
                    }

                    //variables for persist messages
                    if (msg.getMessageId() == GrilMessageId.SATELLITE_INDICES) {
                        satIndicesMsg = msg;
                    }
                    if (msg.getMessageId() == GrilMessageId.GLONASS_NUMBERS) {
                        glonassNumbersMsg = msg;
                    }
                    if (msg.getMessageId() == GrilMessageId.RECEIVER_DATE) {
                        receiverDateMsg = msg;
                    }

                    if (msg.getMessageId() == marker) {
                        Log.w("rinex", "--- MARKER ---");
                        // Until all three persistent messages have been seen, the group is neither
                        // converted nor cleared, so messages keep accumulating across markers into
                        // the first converted epoch.
                        if (glonassNumbersMsg != null && receiverDateMsg != null && satIndicesMsg != null) {

                            //add persist messages to current group of messages
                            if (!containsMsg(grilMsgs, GrilMessageId.SATELLITE_INDICES) && satIndicesMsg != null) {
                                grilMsgs.add(satIndicesMsg);
                            }
                            if (!containsMsg(grilMsgs, GrilMessageId.GLONASS_NUMBERS) && glonassNumbersMsg != null) {
                                grilMsgs.add(glonassNumbersMsg);
                            }
                            if (!containsMsg(grilMsgs, GrilMessageId.RECEIVER_DATE) && receiverDateMsg != null) {
                                grilMsgs.add(receiverDateMsg);
                            }
                            rawData = GrilToRaw.convert(grilMsgs.toArray(new GrilMessage[grilMsgs.size()]));
                            // Clearing right after conversion makes the next group start with the
                            // message following this marker.
                            grilMsgs.clear();

                            //put data to the output stream
                            if(mIsHeaderPrepared) {
                                mRinexOStream.acceptData(rawData);
                                Log.e("rinex", "Messages are proccessed");
                            } else {
                                mObsQueue.add(rawData);
                                Log.e("rinex", "Messages are cashed");
                            }
                        }
                    }
                }
                // Progress is published after every byte, as in the NOVATEL loop.
                publishProgress(mTotalBytesInFile - mInputStream.available());
            }
        } catch (IOException e) {
            // Read failures are logged and end the Topcon conversion with false.
            Log.e("rinex", "RinexGenerator.doInBackground(...)", e);
            return Boolean.FALSE;
        }

        return Boolean.TRUE;
    }

    /**
     * Builds the header from the first CARTESIAN_POSITION_AND_VELOCITY or GEODETIC_POSITION
     * message and sets mIsHeaderPrepared; other ids, and any call after the header exists, do
     * nothing. Each cast matches the id checked just before it.
     */
    private void prepareHeaderFromTopcon(GrilMessage msg) {
        if (!mIsHeaderPrepared) {
            if(msg.getMessageId() == GrilMessageId.CARTESIAN_POSITION_AND_VELOCITY) {
                CartesianPosVel cartesianPosVel = (CartesianPosVel) msg;
                mRinexOStream.prepareHeader(new RinexOHeaderStrings()
                        .approxX(cartesianPosVel.x.get()).approxY(cartesianPosVel.y.get()).approxZ(cartesianPosVel.z.get())
                        .agency("").antennaNumber("").antennaType("")
                        .markerName("").markerNumber("").markerType("")
                        .observer("").receiverNumber("").receiverType("")
                        .receiverVersion("").antennaDeltaE(0).antennaDeltaN(0).antennaDeltaH(0)
                        .runBy("").pgm(AndroidUtils.getAppName(mContext))
                        .leapSeconds(0).stationId(""));
                Log.w("rinex", "Header is prepared!");
                mIsHeaderPrepared = true;
            }
            else if(msg.getMessageId() == GrilMessageId.GEODETIC_POSITION) {
                GeodeticPosition geoPos = (GeodeticPosition) msg;
                // Latitude, longitude and altitude go to BLHtoXYZ, and the resulting xo, yo and zo
                // become the approximate position in the header.
                mCoordRecalc.BLHtoXYZ(GlobalCoordSystem.SYSTEM_WGS84, geoPos.lat.get(), geoPos.lon.get(), geoPos.alt.get());
                mRinexOStream.prepareHeader(new RinexOHeaderStrings()
                        .approxX(mCoordRecalc.xo).approxY(mCoordRecalc.yo).approxZ(mCoordRecalc.zo)
                        .agency("").antennaNumber("").antennaType("")
                        .markerName("").markerNumber("").markerType("")
                        .observer("").receiverNumber("").receiverType("")
                        .receiverVersion("").antennaDeltaE(0).antennaDeltaN(0).antennaDeltaH(0)
                        .runBy("").pgm(AndroidUtils.getAppName(mContext))
                        .leapSeconds(0).stationId(""));
                Log.w("rinex", "Header is prepared!");
                mIsHeaderPrepared = true;
            }
        }
    }

    /**
     * A linear scan that returns true at the first message with the given id, and false for an
     * empty list.
     */
    private boolean containsMsg(List<GrilMessage> grilMessages, GrilMessageId messageId) {
        for (GrilMessage message : grilMessages) {
            if (message.getMessageId() == messageId) {
                Log.w("rinex", "contains " + messageId);
                return true;
            }
        }
        return false;
    }
}
