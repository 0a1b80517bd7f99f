/*
 * Loads the preference screen for RTK by CSD via controller and shows its subtitle in the action
 * bar. The subtitle is set again on every resume so it returns after another screen changes it,
 * and it is cleared on destroy.
 */
package aero.geosystems.rv.ui.fragments;

import aero.geosystems.rv.R;

import android.os.Bundle;
import android.preference.PreferenceFragment;

/**
 * Preference fragment for RTK by CSD via controller settings
 */
public class RtkCsdControllerPreferenceFragment extends PreferenceFragment {
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.frag_preference_rtk_csd_controller);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().getActionBar().setSubtitle(R.string.action_bar_subtitle_rtk_settings_csd_controller);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing on destroy rather than on pause keeps the subtitle while the fragment is
        // paused.
        getActivity().getActionBar().setSubtitle(null);
    }
}
