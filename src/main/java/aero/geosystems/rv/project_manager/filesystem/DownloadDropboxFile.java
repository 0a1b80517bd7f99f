package aero.geosystems.rv.project_manager.filesystem;

import aero.geosystems.rv.Config;
import aero.geosystems.rv.R;
import aero.geosystems.rv.ui.tools.ActivityFinisher;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.dropbox.client2.DropboxAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Downloads a project file from the Dropbox "/Projects/" folder into the local Projects folder,
 * then finishes the host activity with RESULT_OK and the project name for the import.
 */
public class DownloadDropboxFile extends AsyncTask<Void, Void, String> {

    private Activity mActivity;
    private DropboxAPI<?> mApi;
    private String mProjectName;
    private ProgressDialog mDialog;

    public DownloadDropboxFile(Activity activity, DropboxAPI<?> api, String projectName) {
        mActivity = activity;
        mApi = api;
        mProjectName = projectName;
        mDialog = new ProgressDialog(activity);
        mDialog.setMessage(activity.getString(R.string.downloading_files));
    }

    @Override
    protected void onPreExecute() {
        mDialog.show();
    }

    @Override
    protected String doInBackground(Void... params) {
        File target = new File(PathComposer.composeProjectPath(mProjectName));
        File tmp = new File(target.getPath() + ".tmp");
        try {
            try (FileOutputStream out = new FileOutputStream(tmp)) {
                mApi.getFile(Config.DROPBOX_DIR_PROJECTS + mProjectName + PathComposer.PROJECT_FILE_EXTENSION, null, out, null);
            }
            if (!tmp.renameTo(target)) {
                throw new IOException("cannot replace " + target.getPath());
            }
            return null;
        } catch (Exception e) {
            tmp.delete();
            Log.e("dropbox", "download of " + mProjectName, e);
            return mActivity.getString(R.string.error_dpb_error) + e.getLocalizedMessage();
        }
    }

    @Override
    protected void onPostExecute(String error) {
        mDialog.dismiss();
        if (error != null) {
            Toast.makeText(mActivity, error, Toast.LENGTH_LONG).show();
        } else {
            Intent data = new Intent();
            data.putExtra(Config.EXTRA_DROPBOX_DOWNLOADED_FILENAME, mProjectName);
            ActivityFinisher.finishActivityWithResult(mActivity, Activity.RESULT_OK, data);
        }
    }
}
