/*
 * Unregisters the licence as an AsyncTask through NativeManager and then removes the stored
 * licence code from the default shared preferences. onPreExecute cancels with a toast when there
 * is no network or when NativeManager reports that nothing is registered. doInBackground returns
 * null on success or the localized SurveyException message. onPostExecute dismisses the dialog and
 * toasts either the success text or that message.
 */
package aero.geosystems.rv.project_manager.utils;

import aero.geosystems.rv.R;
import aero.geosystems.rv.shared.project_manager.utils.AndroidUtils;
import aero.geosystems.rv.shared.rvps.NativeManager;
import aero.geosystems.rv.shared.service.SurveyException;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

public class LicenceRemover extends AsyncTask<Void, Void, String> {

    private Context mContext;
    private ProgressDialog mDialog;

    public LicenceRemover(Context context) {
        this.mContext = context;
        this.mDialog = new ProgressDialog(context);
        // dialog settings
        mDialog.setMessage(context.getString(R.string.unregistration));
        mDialog.setIndeterminate(true);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setProgressNumberFormat(null);
        mDialog.setProgressPercentFormat(null);
        mDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, mContext.getString(R.string.cancel),
                // canceling in cancel dialog button
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        cancel(true);// canceling in cancel dialog button
                    }
                });
    }

    @Override
    protected void onPreExecute() {
        // No return follows cancel(), so the registration check below still runs and can show a
        // second toast.
        if (!AndroidUtils.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, R.string.error_network_error, Toast.LENGTH_LONG).show();
            // canceling in pre-execute due to network not available
            cancel(true);
        }
        // if not registered - nothing to delete
        try {
            if (!NativeManager.getInstance(mContext).isRegistered()) {
                Toast.makeText(mContext, R.string.unregistered2, Toast.LENGTH_LONG).show();
                cancel(true);
            }
        } catch (SurveyException ex) {
            // A failed registration check is only logged and does not cancel, so unregistration is
            // still attempted.
            Log.d("error","",ex);
        }
    }

    // UNREGISTERING, returns null if Ok or the error message
    @Override
    protected String doInBackground(Void... params) {
        String error = null;
        try {
            NativeManager.getInstance(mContext).unregister();
            // deleting license code from fields
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
            // Reached only if unregister() returned without throwing; commit() writes the removal
            // synchronously on this background thread.
            sharedPref.edit().remove("pref_key_edit_text_lic_code").commit();
        } catch (SurveyException ex) {
            error = ex.getMessage(mContext);
        }
        return error;
    }

    @Override
    protected void onPostExecute(String error) {
        mDialog.dismiss();
        if (error == null) {
            Toast.makeText(mContext, R.string.unregistration_successful, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
        }
    }

}
