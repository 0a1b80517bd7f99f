/*
 * Checks an FTP update server for a newer build of the app and, if the user agrees, downloads and
 * installs it. start() launches a worker thread that fetches an XML release note into a temp file,
 * parses it, and compares its versionCode with the installed one. If the note is newer, a dialog
 * lists the changes; Install swaps in a percentage progress dialog and starts a second thread that
 * downloads the APK and then opens the package installer. Every UI step is posted through
 * mHandler, so the Updater must be built on a thread with a Looper. One FTPClient is shared by
 * both downloads and by the Cancel button, which aborts its current transfer.
 */
package aero.geosystems.rv.project_manager.utils;

import aero.geosystems.rv.R;
import aero.geosystems.rv.shared.project_manager.utils.AndroidUtils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import it.sauronsoftware.ftp4j.FTPAbortedException;
import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPDataTransferListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class Updater {

    private final String LOGTAG = "update";

    private FTPClient mFtpClient;
    private ProgressDialog mDownloadDialog;
    private File mRvApkFile;
    private File mReleaseNoteFile;
    private ReleaseNoteParser.ReleaseNote mReleaseNote;
    private Context mContext;
    private Handler mHandler;
    private String mErrorMsg;
    /**
     * Running total of APK bytes received, summed from the transfer callbacks and turned into a
     * percentage of the server-reported file size.
     */
    int mBytesDownloaded = 0;
    private Thread mThread;
    /**
     * Set on the UI thread by the Cancel button or the Back key of the checking dialog, and read
     * by the worker thread only after the release-note download returns. It does not stop the
     * transfer; it only skips parsing and deletes the file.
     */
    private boolean mReleaseNoteDownloadingIsCanceled = false;

    /**
     * Handler() binds to the calling thread's Looper, and every later UI update is posted to that
     * thread.
     */
    public Updater(Context context) {
        mContext = context;
        mHandler = new Handler();
        mErrorMsg = null;
        mDownloadDialog = new ProgressDialog(mContext);
        mFtpClient = new FTPClient();
    }

    public void start() {
        // This check runs on the caller's thread, so the toast is shown directly rather than
        // through mHandler.
        if (!AndroidUtils.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, R.string.error_network_error, Toast.LENGTH_LONG).show();
            return;
        }
        mThread = new Thread(new Runnable() {

            @Override
            public void run() {
                _showDownloadingReleaseNote();
                _downloadReleaseNote();
                // The file is null when no temp file was created or when the failed or aborted
                // callback cleared it.
                if (mReleaseNoteFile == null || mReleaseNoteDownloadingIsCanceled) {
                    Log.d(LOGTAG, "ReleaseNoteFile was canceled");
                    if (mReleaseNoteFile != null && mReleaseNoteFile.delete()) {
                        Log.d(LOGTAG, "mReleaseNoteFile was deleted");
                    }
                    mReleaseNoteFile = null;
                    return;
                }
                // parse ReleaseNote
                try {
                    // The finally block closes the stream even when parsing throws, and the catch
                    // below still reports the error.
                    FileInputStream releaseNoteStream = new FileInputStream(mReleaseNoteFile);
                    try {
                        mReleaseNote = ReleaseNoteParser.parse(releaseNoteStream);
                    } finally {
                        releaseNoteStream.close();
                    }
                    // The spinner is dismissed before either the next dialog or the toast, so the
                    // two never overlap.
                    _dismissDownloadingReleaseNote();
                    // For example, installed code 41 and note code 42 lead to the install dialog,
                    // while 42 against 42 shows update_warning.
                    if (AndroidUtils.getVersionCode(mContext) < mReleaseNote.versionCode) {
                        _showReleaseInfoDialog();
                    } else {
                        _toast(R.string.update_warning);
                    }
                } catch (XmlPullParserException | IOException e) {
                    _dismissDownloadingReleaseNote();
                    _toast(R.string.error1);
                    Log.e(LOGTAG, "", e);
                }
            }
        });
        mThread.start();
    }

    /**
     * res is a string resource id; posting it lets the worker and download threads show toasts on
     * the UI thread.
     */
    private void _toast(final int res) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, res, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void _disconnectQuietly() {
        try {
            if (mFtpClient.isConnected()) {
                // The false argument asks ftp4j to drop the link without sending QUIT, which suits
                // a connection already in an error state.
                mFtpClient.disconnect(false);
            }
        } catch (Exception e) {
            Log.e(LOGTAG, "", e);
        }
    }

    /**
     * Downloads ReleaseNote from FTP server to tempfile
     */
    private void _downloadReleaseNote() {
        try {
            // The calls run in a fixed order: connect, passive mode for data connections,
            // anonymous login, then binary type so the XML bytes arrive unchanged.
            mFtpClient.connect("updates.example");
            mFtpClient.setPassive(true);
            mFtpClient.login("anonymous", "");
            mFtpClient.setType(FTPClient.TYPE_BINARY);
            // createTempFile needs the RV/.Temp directory on external storage to exist already, or
            // it throws IOException into the catch below.
            mReleaseNoteFile = File
                    .createTempFile("releasenote", ".xml", new File(Environment.getExternalStorageDirectory() + "/RV/.Temp/"));
            // The download blocks until the transfer ends. The failed and aborted callbacks delete
            // the partial file and null the field, which is how start() learns the note is
            // unusable.
            mFtpClient.download("/rv/last/releasenote_ru.xml", mReleaseNoteFile, new FTPDataTransferListener() {

                @Override
                public void transferred(int bytes) {
                }

                @Override
                public void started() {
                    Log.v(LOGTAG, "This is for started");
                }

                @Override
                public void failed() {
                    Log.v(LOGTAG, "This is for failed");
                    mReleaseNoteFile.delete();
                    mReleaseNoteFile = null;
                }

                @Override
                public void completed() {
                    Log.v(LOGTAG, "This is for completed");
                }

                @Override
                public void aborted() {
                    Log.v(LOGTAG, "This is for aborted");
                    _toast(R.string.canceled);
                    mReleaseNoteFile.delete();
                    mReleaseNoteFile = null;
                }
            });
            // The true argument sends QUIT for an orderly close after a finished transfer.
            mFtpClient.disconnect(true);
        } catch (Exception e) {
            // mReleaseNoteFile keeps any temp file created before the error, so start() may still
            // try to parse it.
            mErrorMsg = e.getMessage();
            _disconnectQuietly();
            _dismissDownloadingReleaseNote();
            _toast(R.string.error_network_error);
        }
    }

    /**
     * Downloads APK file
     */
    private void _downloadApk() {
        // A separate thread is needed because this runs from a dialog click on the UI thread,
        // where Android forbids network I/O.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Log.d(LOGTAG, "download starts");
                    mFtpClient.connect("updates.example");
                    mFtpClient.setPassive(true);
                    mFtpClient.login("anonymous", "");
                    mFtpClient.setType(FTPClient.TYPE_BINARY);
                    // The server-reported size, cast to int, is the denominator of the progress
                    // percentage.
                    final int fileSize = (int) mFtpClient.fileSize("/rv/last/Rv.apk");
                    mRvApkFile = File.createTempFile("newapk", ".apk", new File(Environment.getExternalStorageDirectory()
                            + "/RV/.Temp/"));
                    mFtpClient.download("/rv/last/Rv.apk", mRvApkFile, new FTPDataTransferListener() {
                        @Override
                        public void transferred(int bytes) {
                            mBytesDownloaded += bytes;
                            // The product is computed in long so that byte counts above about 21
                            // MB do not overflow before the division. For example, 2,500,000 of
                            // 5,000,000 bytes gives 50.
                            _postDownloadProgress((int) ((long) mBytesDownloaded * 100 / fileSize));
                        }

                        @Override
                        public void started() {
                            Log.v(LOGTAG, "This is for started APK");
                        }

                        @Override
                        public void failed() {
                            Log.v(LOGTAG, "This is for failed APK");
                            mRvApkFile.delete();
                            mRvApkFile = null;
                        }

                        @Override
                        public void completed() {
                            Log.v(LOGTAG, "This is for completed APK");
                            try {
                                // The installer intent gets a file Uri for the downloaded APK, and
                                // the process then ends with System.exit(0).
                                mFtpClient.disconnect(true);
                                Intent promptInstall = new Intent(Intent.ACTION_VIEW);
                                promptInstall.setDataAndType(Uri.fromFile(mRvApkFile), "application/vnd.android.package-archive");
                                mContext.startActivity(promptInstall);
                                System.exit(0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void aborted() {
                            Log.v(LOGTAG, "This is for aborted APK");
                            mRvApkFile.delete();
                            mRvApkFile = null;
                        }
                    });
                } catch (Exception e) {
                    mErrorMsg = e.getMessage();
                    Log.e(LOGTAG, mErrorMsg, e);
                    _disconnectQuietly();
                    _dismissDownloadingReleaseNote();
                    if (!(e instanceof FTPAbortedException)) {
                        _toast(R.string.error_network_error);
                    }
                }
            }
        }).start();
    }

    /**
     * Shows ProgressDialog 
     */
    private void _showDownloadingReleaseNote() {
        // Uses the default spinner style. Both the Cancel button and the Back key only raise the
        // cancel flag.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                mDownloadDialog.setMessage(mContext.getString(R.string.checking_for_update));
                mDownloadDialog.setProgress(0);
                // Touches outside the dialog do not cancel it, so only Cancel or Back can set the
                // flag.
                mDownloadDialog.setCanceledOnTouchOutside(false);
                mDownloadDialog.setButton(DialogInterface.BUTTON_NEGATIVE, mContext.getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Log.d(LOGTAG, "dialog is canceled by pressing Cancel");
                                mReleaseNoteDownloadingIsCanceled = true;
                            }
                        });
                mDownloadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Log.d(LOGTAG, "dialog is canceled by pressing hardware button Back");
                        mReleaseNoteDownloadingIsCanceled = true;
                    }
                });
                mDownloadDialog.show();
            }
        });
    }

    /**
     * Dismisses ProgressDialog
     */
    private void _dismissDownloadingReleaseNote() {
        // Posted, so it can be called from the worker and download threads.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                mDownloadDialog.dismiss();
            }
        });
    }

    /**
     * Shows ReleaseInfo dialog
     */
    private void _showReleaseInfoDialog() {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                // create and show dialog
                final AlertDialog.Builder b = new AlertDialog.Builder(mContext);
                // The dialog is not cancelable, so the user must choose Cancel, which deletes the
                // release-note file, or Install.
                b.setCancelable(false);
                b.setTitle(mContext.getString(R.string.update_new_version) + " " + mReleaseNote.versionName);
                b.setMessage(_buildMessageFromReleaseNote());
                b.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mReleaseNoteFile.delete();
                        dialog.dismiss();
                    }
                });
                b.setPositiveButton(R.string.install, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The field is replaced, so later progress posts and dismiss calls reach
                        // this new horizontal dialog. A null number format hides the "n/max" text,
                        // and max 100 matches the percentage computed in transferred().
                        mDownloadDialog = new ProgressDialog(mContext);
                        mDownloadDialog.setMessage(mContext.getString(R.string.downloading_files));
                        mDownloadDialog.setProgressNumberFormat(null);
                        mDownloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        mDownloadDialog.setMax(100);
                        mDownloadDialog.setProgress(0);
                        mDownloadDialog.setButton(DialogInterface.BUTTON_NEGATIVE, mContext.getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface apkDownloadingDialog, int which) {
                                        apkDownloadingDialog.dismiss();
                                        try {
                                            // The true argument sends ABOR to the server. The
                                            // blocked download then throws FTPAbortedException on
                                            // its own thread, and the finally block deletes the
                                            // temp files whether or not the abort succeeded.
                                            mFtpClient.abortCurrentDataTransfer(true);
                                            Toast.makeText(mContext, R.string.canceled, Toast.LENGTH_SHORT).show();
                                        } catch (Exception e) {
                                            Log.e(LOGTAG, e.getMessage(), e);
                                        } finally {
                                            mReleaseNoteFile.delete();
                                            // The field is read once into a local, so the null
                                            // check and the delete use the same value.
                                            final File apkFile = mRvApkFile;
                                            if (apkFile != null) {
                                                apkFile.delete();
                                                Log.d(LOGTAG, "rv apk file was deleted");
                                            }
                                        }
                                    }
                                });
                        mDownloadDialog.show();
                        // The download starts only after the progress dialog is on screen.
                        _downloadApk();
                    }
                });
                b.show();
            }
        });
    }

    /**
     * Builds message from ReleaseNote
     * @return message
     */
    private String _buildMessageFromReleaseNote() {
        // The summary comes first, then a blank line, then one bullet line per enhancement. For
        // example, summary "Fixes" with enhancements A and B gives "Fixes\n\n• A\n• B\n".
        StringBuilder result = new StringBuilder();
        result.append(mReleaseNote.summary).append("\n\n");
        for (String enhancement : mReleaseNote.enhancements) {
            result.append("\u2022 ").append(enhancement).append("\n");
        }
        return result.toString();
    }

    /**
     * Called from the transfer callback off the UI thread, so the update is posted.
     */
    private void _postDownloadProgress(final int progress) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                mDownloadDialog.setProgress(progress);
            }
        });
    }
}
