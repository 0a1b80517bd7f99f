/*
 * Registers the licence off the UI thread as an AsyncTask, calling the demo or the full
 * registration through NativeManager behind a cancellable spinner dialog. onPreExecute shows the
 * dialog only when the network is available; otherwise it toasts an error and cancels the task.
 * doInBackground returns null on success or the localized SurveyException message on failure.
 * onPostExecute dismisses the dialog, then either toasts success and reports an analytics event,
 * or toasts the error text.
 */
package aero.geosystems.rv.project_manager.utils;

import aero.geosystems.rv.R;
import aero.geosystems.rv.shared.project_manager.utils.AndroidUtils;
import aero.geosystems.rv.shared.rvps.NativeManager;
import aero.geosystems.rv.shared.service.SurveyException;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.yandex.metrica.Counter;

public class LicenceChecker extends AsyncTask<Void, Void, String> {

    private Context mContext;
    private ProgressDialog mDialog;
    /**
     * Chooses registerAndDownloadDemo over registerAndDownload in doInBackground.
     */
    private boolean isDemo;
    /**
     * Only selects which analytics event name is reported after a successful registration.
     */
    private boolean isInitial;// is first registration or further

    public LicenceChecker(Context context, boolean isDemo, boolean isInitial) {
        this.mContext = context;
        this.isDemo = isDemo;
        this.mDialog = new ProgressDialog(context);
        this.isInitial = isInitial;
        Log.d("rv1", "isIni=" + this.isInitial);
        // dialog settings
        mDialog.setMessage(context.getString(R.string.registration));
        mDialog.setIndeterminate(true);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Nulling both formats hides the numeric and percent text, so only the spinner shows for
        // this indeterminate progress.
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

    // prepare
    @Override
    protected void onPreExecute() {
        // if no network
        if (!AndroidUtils.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, R.string.error_network_error, Toast.LENGTH_LONG).show();
            // canceling in pre-execute due to network not availible
            cancel(true);
        } else {
            mDialog.show();// showing only if network is available
        }
    }   /* onPreExecute() ends */

    @Override
    protected String doInBackground(Void... params) {
        try {
            NativeManager nativeManager = NativeManager.getInstance(mContext);
            if (isDemo) {
                nativeManager.registerAndDownloadDemo();
            } else {
                nativeManager.registerAndDownload();
            }
        } catch (SurveyException ex) {
            Log.e("reg", ex.getMessage(mContext), ex);
            // The localized message doubles as the task result; onPostExecute treats any non-null
            // string as failure and shows it unchanged.
            return ex.getMessage(mContext);
        }
        return null;
    }   /* doInBackground(Void... params) ends */

    @Override
    protected void onPostExecute(String error) {
        mDialog.dismiss();
        if (error == null) {
            Toast.makeText(mContext, R.string.registration_successful, Toast.LENGTH_LONG).show();
            if (isInitial) {
                Counter.sharedInstance().reportEvent("Initial registration");
            }
            //Further registration
            else {
                Counter.sharedInstance().reportEvent("Further registration");
            }
            // Asks the analytics counter to send its buffered events now, after one of the two
            // event names was reported.
            Counter.sharedInstance().sendEventsBuffer();
        } else {
            Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * AsyncTask calls this instead of onPostExecute after cancel(), whether from the dialog button
     * or from the network check; it only logs.
     */
    @Override
    protected void onCancelled() {
        Log.d("2", "onCancelled");
    }

}
