/*
 * Shows receiver details for the rover: the satellite constellation, baseline length and
 * corrections traffic, plus controls to reset RTK, switch Glo and set the elevation mask. The
 * activity binds to the survey service in onStart and registers itself as a SurveyHandler once
 * connected. Parameter updates go through mHandler before they touch views. The Glo and mask
 * settings are written to the default shared preferences and pushed to the service only while it
 * is bound, and each accepted change closes the screen. In autonomous mode the RTK-related
 * controls are hidden.
 */
package aero.geosystems.rv.ui.activities;

import aero.geosystems.rv.R;
import aero.geosystems.rv.shared.project_manager.SettingsManager;
import aero.geosystems.rv.shared.project_manager.wrappers.ReceiverVendor;
import aero.geosystems.rv.shared.service.AbstractSurveyService;
import aero.geosystems.rv.shared.service.ReceiverStatus;
import aero.geosystems.rv.shared.service.SurveyException;
import aero.geosystems.rv.shared.service.SurveyHandler;
import aero.geosystems.rv.shared.service.SurveyParam;
import aero.geosystems.rv.ui.components.constellation.ConstellationView;
import aero.geosystems.rv.ui.igs_map.Mercator;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.util.EnumSet;
import java.util.Locale;

public class DetailedInfoActivity extends Activity
        implements
        View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        SurveyHandler {

    private Button mBtnResetRtk;
    private Switch mSwitchGloEnable;
    private EditText mEdtxtEvaluationMask;
    private TextView mTxtViewlineLenght;
    private TextView mTxtTraffic;
    private TextView mTxtTrafficLabel;
    private ConstellationView mConstellation;

    /**
     * Default preferences; the click and switch handlers compare against their stored values to
     * tell a real change from a refresh.
     */
    SharedPreferences mSharedPreference;
    SharedPreferences.Editor mPreferenceEditor;

    AbstractSurveyService mService;

    /**
     * Created with the activity on the main thread, so posted runnables run where views may be
     * changed.
     */
    Handler mHandler = new Handler();

    /**
     * True only between onServiceConnected and either onServiceDisconnected or onStop; settings
     * are pushed to the service only while it is set.
     */
    boolean mBound = false;

    Mercator mMercator = new Mercator();

    /**
     * Defines callbacks for service binding, passed to bindService()
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // We've bound to the survey service, cast the IBinder and get the service instance
            AbstractSurveyService.SurveyBinder binder = (AbstractSurveyService.SurveyBinder) service;
            mService = binder.getService();
            // Updates reach this screen only after this registration; the constellation is drawn
            // straight away from the current visibility rather than waiting for the next
            // SATELLITES_USED update.
            mService.addHandler(DetailedInfoActivity.this);
            mBound = true;
            mConstellation.updateConstellation(mService.getSatVisibility());
            Log.d("1", "onServiceConnected to " + mService.toString());
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // mService is kept after disconnection, so onResume and onDestroy may still call it.
            mBound = false;
            if (mService!=null)
                mService.removeHandler(DetailedInfoActivity.this);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_detailed_rover_info);
        mInitActionBar();
        mInitUiComponents();
        mSharedPreference = PreferenceManager.getDefaultSharedPreferences(this);
        mPreferenceEditor = mSharedPreference.edit();
    }

    @Override
    protected void onStart(){
        super.onStart();
        FlurryAgent.onStartSession(this, SettingsManager.getInstance().getFlurryApiKey());
        // Bind to the survey service
        Intent intent = new Intent(this, NewMapActivity.SURVEY_SERVICE_CLASS);
        // Flag 0 omits BIND_AUTO_CREATE, so this binding does not create the service; the
        // connection arrives only once the service is running.
        bindService(intent, mConnection, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fields are refilled from preferences on every resume, defaulting to Glo on and a
        // mask of "0".
        mSwitchGloEnable.setChecked(mSharedPreference.getBoolean(getString(R.string.pref_key_is_glo_enable), true));
        mEdtxtEvaluationMask.setText(mSharedPreference.getString(getString(R.string.pref_key_elevation_mask), "0"));
        // The binding may not have completed at the first resume; the constellation is then filled
        // when it arrives.
        if (mService!=null)
            mConstellation.updateConstellation(mService.getSatVisibility());
    }

    @Override
    protected void onStop(){
        super.onStop();
        FlurryAgent.onEndSession(this);
        if(mBound) { // Unbind from the survey service
            unbindService(mConnection);
            mBound = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getActionBar().setTitle(null);
        getActionBar().setDisplayShowTitleEnabled(false);
        if (mService!=null)
            mService.removeHandler(this);
    }

    private void mInitActionBar(){
        // show the up arrow
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // show the home icon
        getActionBar().setDisplayShowHomeEnabled(true);
        // use the launcher icon
        getActionBar().setIcon(R.drawable.ic_launcher);
        // removes title at the side of the arrow
        getActionBar().setDisplayShowTitleEnabled(false);
    }

    private void mInitUiComponents(){
        mBtnResetRtk = (Button) findViewById(R.id.btn_reset_rtk);
        mBtnResetRtk.setOnClickListener(this);
        mSwitchGloEnable = (Switch)findViewById(R.id.switch_glo_enable);
        mSwitchGloEnable.setOnCheckedChangeListener(this);
        mEdtxtEvaluationMask = (EditText)findViewById(R.id.edtxt_elevation_mask);
        mEdtxtEvaluationMask.setOnClickListener(this);
        mTxtViewlineLenght = (TextView)findViewById(R.id.edtxt_baseline_length);
        mTxtTrafficLabel = (TextView)findViewById(R.id.txtview_traffic_label);
        mTxtTraffic = (TextView)findViewById(R.id.txtview_traffic);
        // Autonomous mode hides the RTK reset, Glo, elevation mask, baseline and traffic views
        // together with their labels; the constellation stays visible.
        if(SettingsManager.getInstance().isAutonomousModeActive(this)){
            mBtnResetRtk.setVisibility(View.GONE);
            mSwitchGloEnable.setVisibility(View.GONE);
            mEdtxtEvaluationMask.setVisibility(View.GONE);
            mTxtViewlineLenght.setVisibility(View.GONE);
            mTxtTrafficLabel.setVisibility(View.GONE);
            mTxtTraffic.setVisibility(View.GONE);
            TextView textView = (TextView)findViewById(R.id.txtview_glo_enable);
            textView.setVisibility(View.GONE);
            TextView textView1 = (TextView)findViewById(R.id.txtview_elevation_mask);
            textView1.setVisibility(View.GONE);
            TextView textView2 = (TextView)findViewById(R.id.txtview_baseline_length);
            textView2.setVisibility(View.GONE);
        }
        mConstellation = (ConstellationView)findViewById(R.id.constellation_view);
        // The cutoff is read once here; saving a mask closes this screen, so the next opening
        // picks up the new value.
        mConstellation.setElevCutoff(SettingsManager.getInstance().getEvaluationMask(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reset_rtk: {
                // A reset needs a bound service and a connected receiver; after it the screen
                // closes, otherwise only a warning is shown.
                if (mBound && mService.getReceiverStatus() == ReceiverStatus.CONNECTED){
                    mService.resetRtk();
                    Toast.makeText(this, getString(R.string.warning_msg_detail_info_activity_rtk_reseted), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(this, getString(R.string.warning_msg_detail_info_activity_rover_is_disconnected), Toast.LENGTH_SHORT).show();
                }
                break;
            }

            case R.id.edtxt_elevation_mask:{

                // Acts only when the text differs from the stored string, so clicking an unchanged
                // field does nothing.
                if(!mSharedPreference.getString(getString(R.string.pref_key_elevation_mask), "0").equals(mEdtxtEvaluationMask.getText().toString())) {
                    int mask;
                    try {
                        mask = Integer.parseInt(mEdtxtEvaluationMask.getText().toString());
                    } catch (NumberFormatException e) {
                        // empty or non-numeric text is reported as a bad mask
                        mask = -1;
                    }
                    // Accepts 0 to 90 inclusive: "15" is sent, saved and closes the screen, while
                    // "95" or "abc" (parsed as -1) only shows an error, and nothing is stored.
                    if (mask >= 0 && mask <= 90) {
                        if (mBound)
                            mService.setElevationCutoff(mask);
                        mPreferenceEditor.putString(getString(R.string.pref_key_elevation_mask),mEdtxtEvaluationMask.getText().toString()).commit();
                        Toast.makeText(this, getString(R.string.warning_msg_detail_info_activity_elevation_mask_changed,
                                mEdtxtEvaluationMask.getText().toString()), Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                    } else {
                        Toast.makeText(this, getString(R.string.error_detail_info_activity_bad_evel_mask), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.switch_glo_enable:

                // setChecked in onResume also fires this listener; comparing with the stored value
                // ignores that call, so only a real change is sent, saved, announced and closes
                // the screen.
                if(mSharedPreference.getBoolean(getString(R.string.pref_key_is_glo_enable),true) !=  mSwitchGloEnable.isChecked()) {
                    if (mBound)
                        mService.setGloEnabled(isChecked);
                    mPreferenceEditor.putBoolean(getString(R.string.pref_key_is_glo_enable),mSwitchGloEnable.isChecked()).commit();
                    if (isChecked) {
                        Toast.makeText(this, getString(R.string.warning_msg_detail_info_activity_glo_enable), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, getString(R.string.warning_msg_detail_info_activity_glo_disable), Toast.LENGTH_SHORT).show();
                    }
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Every menu item is reported as handled; only home finishes the activity.
        return true;
    }


    @Override
    public void onParamUpdated(final AbstractSurveyService service, final EnumSet<SurveyParam> params) {
        // params may hold several flags; one runnable on the main thread handles each in turn.
        mHandler.post(new Runnable(){
            @Override
            public void run() {
                for (SurveyParam param: params) {
                    switch (param) {
                        case REFERENCE_STATION_POSITION:
                            ReceiverVendor mCurrentVendor = SettingsManager.getInstance().getReceiver(service).getReceiverVendor();
                            // stops handling the remaining params
                            if (mCurrentVendor == ReceiverVendor.NOVATEL) return;
                            double[] currentPos = service.getPosition();
                            double[] refStationPos = service.getRefStationPosition();
                            if (refStationPos != null && currentPos != null) {
                                // The distance between reference station and current position
                                // comes from Mercator.distanceHypotenuse on their first two
                                // components. It is divided by 1000 and shown with three decimals,
                                // e.g. 12345.6 becomes "12.346".
                                mTxtViewlineLenght.setText(String.format(Locale.ENGLISH,
                                        "%.3f",
                                        mMercator.distanceHypotenuse(refStationPos[0], refStationPos[1], currentPos[0], currentPos[1]) / 1000));
                            }
                            break;
                        case BASELINE_XYZ:
                            // Length of the baseline vector divided by 1000; e.g. (3000, 4000, 0)
                            // gives 5000 and the text "5.000". This case and the reference-station
                            // case write the same view, so the last update is the one shown.
                            double[] bslnvector = service.getBaselineXyz();
                            if (bslnvector != null) {
                                mTxtViewlineLenght.setText(String.format(Locale.ENGLISH,
                                        "%.3f",
                                        Math.sqrt(bslnvector[0] * bslnvector[0]
                                                + bslnvector[1] * bslnvector[1] + bslnvector[2] * bslnvector[2]) / 1000));
                            }
                            break;
                        case CORRECTIONS_TRAFFIC:
                            // Picks the unit by size: plain bytes below 1024, kilobytes with two
                            // decimals below 1048576 (2048 shows "2.00"), megabytes with three
                            // decimals below 1073741824. Larger values leave both views unchanged.
                            int traf = service.getCorrectionsTraffic();
                            if(traf < 1024){
                                mTxtTrafficLabel.setText(getString(R.string.detailed_info_txt_traffic) + " " + getString(R.string.bytes));
                                mTxtTraffic.setText(String.format(Locale.ENGLISH, "%d", traf));
                            } else if (traf < 1048576){
                                mTxtTrafficLabel.setText(getString(R.string.detailed_info_txt_traffic) + " " + getString(R.string.kbytes));
                                mTxtTraffic.setText(String.format(Locale.ENGLISH, "%.2f", traf / 1024f));
                            } else if (traf < 1073741824){
                                mTxtTrafficLabel.setText(getString(R.string.detailed_info_txt_traffic) + " " + getString(R.string.mbytes));
                                mTxtTraffic.setText(String.format(Locale.ENGLISH, "%.3f", traf / 1048576f));
                            }
                            break;
                        case SATELLITES_USED:
                            // Redraws the satellites with the elevation cutoff set at creation.
                            mConstellation.updateConstellation(service.getSatVisibility());
                            break;
                    }
                }
            }
        });
    }

    /**
     * This screen ignores service exceptions, logs and raw data; it uses only parameter updates.
     */
    @Override
    public void onServiceNonfatalException(SurveyException e) {

    }

    @Override
    public void onServiceFatalException(SurveyException e) {

    }

    @Override
    public void onServiceLog(int stringRef, Object... params) {

    }

    @Override
    public void onServiceRawObservations(byte[] data, long gpstime) {

    }

    @Override
    public void onServiceRawEphemeris(byte[] data, int label) {

    }
}
