package aero.geosystems.rv.project_manager.filesystem;

import aero.geosystems.rv.R;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.dropbox.client2.DropboxAPI;

import java.io.File;
import java.io.FileInputStream;

/**
 * Uploads a local file into a Dropbox folder ("/Projects/", "/Raw/" or "/RINEX/"), replacing a
 * file of the same name. The result is null on success or the error text, shown as a toast.
 */
public class UploadDropboxFile extends AsyncTask<Void, Void, String> {

    private Context mContext;
    private DropboxAPI<?> mApi;
    private String mDropboxDir;
    private File mFile;
    private ProgressDialog mDialog;

    public UploadDropboxFile(Context context, DropboxAPI<?> api, String dropboxDir, File file, boolean showProgress) {
        mContext = context;
        mApi = api;
        mDropboxDir = dropboxDir;
        mFile = file;
        if (showProgress) {
            mDialog = new ProgressDialog(context);
            mDialog.setMessage(context.getString(R.string.dialog_msg_uploading_into_dropbox));
        }
    }

    @Override
    protected void onPreExecute() {
        if (mDialog != null) {
            mDialog.show();
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        if (mApi == null) {
            return mContext.getString(R.string.warning_msg_dropbox_wasnt_autorized);
        }
        try (FileInputStream in = new FileInputStream(mFile)) {
            mApi.putFileOverwrite(mDropboxDir + mFile.getName(), in, mFile.length(), null);
            return null;
        } catch (Exception e) {
            Log.e("dropbox", "upload of " + mFile, e);
            return mContext.getString(R.string.error_dpb_error) + e.getLocalizedMessage();
        }
    }

    @Override
    protected void onPostExecute(String error) {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        Toast.makeText(mContext, error == null
                ? mContext.getString(R.string.toast_project_successfully_uploaded_to_dropbox) : error,
                Toast.LENGTH_LONG).show();
    }
}
