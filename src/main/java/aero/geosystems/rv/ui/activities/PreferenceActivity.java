/*
 * Hosts the app's settings pages as preference fragments swapped in and out of one container view.
 * The main page is added on first creation. When a linked preference is tapped,
 * onPreferenceStartFragment picks a target fragment by the preference key and replaces the
 * container content, pushing each change onto the back stack. The action bar's home button walks
 * back through that stack and closes the activity once the stack is empty. The start/stop and
 * resume/pause callbacks report the screen's sessions to Flurry and to the Yandex Metrica counter.
 */
package aero.geosystems.rv.ui.activities;

import aero.geosystems.rv.R;
import aero.geosystems.rv.shared.project_manager.SettingsManager;
import aero.geosystems.rv.ui.fragments.LicencePreferenceFragment;
import aero.geosystems.rv.ui.fragments.MainPreferenceFragment;
import aero.geosystems.rv.ui.fragments.MiscPreferenceFragment;
import aero.geosystems.rv.ui.fragments.ProjectFileSettingsFragment;
import aero.geosystems.rv.ui.fragments.RtkComReceiverPreferenceFragment;
import aero.geosystems.rv.ui.fragments.RtkCsdControllerPreferenceFragment;
import aero.geosystems.rv.ui.fragments.RtkCsdModemPreferenceFragment;
import aero.geosystems.rv.ui.fragments.RtkCsdReceiverPreferenceFragment;
import aero.geosystems.rv.ui.fragments.RtkMountpointsListFragment;
import aero.geosystems.rv.ui.fragments.RtkNtripControllerPreferenceFragment;
import aero.geosystems.rv.ui.fragments.RtkNtripReceiverPreferenceFragment;
import aero.geosystems.rv.ui.fragments.RtkPreferenceFragment;
import aero.geosystems.rv.ui.fragments.StaticPreferenceFragment;
import aero.geosystems.rv.ui.tools.ActivityFinisher;

import android.app.Activity;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.MenuItem;

import com.flurry.android.FlurryAgent;
import com.yandex.metrica.Counter;

public class PreferenceActivity extends Activity implements
        PreferenceFragment.OnPreferenceStartFragmentCallback {
    /**
     * Each settings page is created once along with the activity and held in a field, so returning
     * to a page reuses the same fragment instance. The mountpoint list is the exception: a new one
     * is built on each tap.
     */
    MainPreferenceFragment mMainPreferenceFragment = new MainPreferenceFragment();
    RtkPreferenceFragment mRtkPreferenceFragment = new RtkPreferenceFragment();
    RtkCsdReceiverPreferenceFragment mCsdReceiverPreferenceFragment = new RtkCsdReceiverPreferenceFragment();
    RtkCsdModemPreferenceFragment mRtkCsdModemPreferenceFragment = new RtkCsdModemPreferenceFragment();
    RtkComReceiverPreferenceFragment mComReceiverPreferenceFragment = new RtkComReceiverPreferenceFragment();
    RtkNtripControllerPreferenceFragment mNtripControllerPreferenceFragment = new RtkNtripControllerPreferenceFragment();
    RtkNtripReceiverPreferenceFragment mNtripReceiverPreferenceFragment = new RtkNtripReceiverPreferenceFragment();
    RtkCsdControllerPreferenceFragment mCsdControllerPreferenceFragment = new RtkCsdControllerPreferenceFragment();
    StaticPreferenceFragment mStaticPreferenceFragment = new StaticPreferenceFragment();
    MiscPreferenceFragment mMiscPreferenceFragment = new MiscPreferenceFragment();
    LicencePreferenceFragment mLicencePreferenceFragment = new LicencePreferenceFragment();
    ProjectFileSettingsFragment mProjectFileSettingsFragment = new ProjectFileSettingsFragment();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_preference);
        // The main page is added only on a first start. After recreation the fragment manager
        // restores the fragments already in the container, so adding the main page again would
        // stack a second copy over it.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.container, mMainPreferenceFragment)
                    .commit();
        }
        // The home button is enabled and shown as up, so taps reach onOptionsItemSelected as
        // android.R.id.home, where they pop a page or close the screen.
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setDisplayShowHomeEnabled(true);
        getActionBar().setIcon(R.drawable.ic_launcher);
        getActionBar().setDisplayShowTitleEnabled(true);
        getActionBar().setTitle(R.string.action_bar_title_settings);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The Flurry session opened here is closed in onStop, so the two calls bracket the time
        // the screen is visible. The API key is read from the SettingsManager singleton.
        FlurryAgent.onStartSession(this, SettingsManager.getInstance().getFlurryApiKey());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is paired with onPauseActivity in onPause, so the counter covers only the time the
        // screen is in the foreground.
        Counter.sharedInstance().onResumeActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Counter.sharedInstance().onPauseActivity(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    public boolean onPreferenceStartFragment(PreferenceFragment preferenceFragment, Preference preference) {
        // The key is tested against every branch in turn rather than with else-if. Some keys come
        // from string resources and others are written here as literals. A key that matches no
        // branch leaves the screen unchanged, and the method still returns true.
        if (preference.getKey().equals(getString(R.string.pref_key_switch_rtk_mode))) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, mRtkPreferenceFragment)
                    .addToBackStack(null)
                    .commit();
        }
        if (preference.getKey().equals(getString(R.string.pref_key_switch_static_mode))) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, mStaticPreferenceFragment)
                    .addToBackStack(null)
                    .commit();
        }
        // This opens the mountpoint picker. A fresh list fragment is built per tap and given a
        // preference key through setPreferenceKey. Here the match uses a resource key while the
        // fragment receives the literal controller key; the next branch uses the receiver literal
        // for both. Both branches add the fragment under the same tag.
        if (preference.getKey().equals(getResources().getString(R.string.pref_key_caster_mountpoint_mountpoint))) {
            RtkMountpointsListFragment rtkMountpointsListFragment = new RtkMountpointsListFragment();
            rtkMountpointsListFragment.setPreferenceKey("pref_key_ntrip_controller_caster_mountpoint_mountpoint");
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, rtkMountpointsListFragment, "pref_key_caster_mountpoint")
                    .addToBackStack(null)
                    .commit();
        }
        if (preference.getKey().equals("pref_key_ntrip_receiver_caster_mountpoint_mountpoint")) {
            RtkMountpointsListFragment rtkMountpointsListFragment = new RtkMountpointsListFragment();
            rtkMountpointsListFragment.setPreferenceKey("pref_key_ntrip_receiver_caster_mountpoint_mountpoint");
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, rtkMountpointsListFragment, "pref_key_caster_mountpoint")
                    .addToBackStack(null)
                    .commit();
        }
        if (preference.getKey().equals("pref_key_switch_correction_receive_ntrip_controller")) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, mNtripControllerPreferenceFragment)
                    .addToBackStack(null)
                    .commit();
        }
        if (preference.getKey().equals("pref_key_switch_correction_receive_ntrip_receiver")) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, mNtripReceiverPreferenceFragment)
                    .addToBackStack(null)
                    .commit();
        }
        if (preference.getKey().equals("pref_switch_correction_receive_csd_controller")) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, mCsdControllerPreferenceFragment)
                    .addToBackStack(null)
                    .commit();
        }
        if (preference.getKey().equals("pref_key_switch_correction_receive_csd_receiver")) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, mCsdReceiverPreferenceFragment)
                    .addToBackStack(null)
                    .commit();
        }
        if (preference.getKey().equals("pref_key_switch_correction_receive_csd_modem")) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, mRtkCsdModemPreferenceFragment)
                    .addToBackStack(null)
                    .commit();
        }
        if (preference.getKey().equals("pref_switch_correction_receive_com_receiver")) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, mComReceiverPreferenceFragment)
                    .addToBackStack(null)
                    .commit();
        }
        if (preference.getKey().equals("pref_key_sounds")) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, mMiscPreferenceFragment)
                    .addToBackStack(null)
                    .commit();
        }
        if (preference.getKey().equals("pref_licence")) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, mLicencePreferenceFragment)
                    .addToBackStack(null)
                    .commit();
        }
        // Unlike the other branches, this key is matched ignoring case.
        if(preference.getKey().equalsIgnoreCase("pref_key_project_file_settings")){
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, mProjectFileSettingsFragment)
                    .addToBackStack(null)
                    .commit();
        }
        // Returning true tells the calling fragment that the request was handled, whichever branch
        // ran or none.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // A non-zero count means a sub-page has replaced the main one, and popping restores
            // the previous page. With an empty stack the main page is showing, so the activity
            // closes with RESULT_OK.
            if (getFragmentManager().getBackStackEntryCount() != 0) {
                getFragmentManager().popBackStack();
            } else {
                ActivityFinisher.finishActivityWithResult(this, RESULT_OK);
            }
        }
        // True is returned for every menu item, including ones not handled here.
        return true;
    }
}
