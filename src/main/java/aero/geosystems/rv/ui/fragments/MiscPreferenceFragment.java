/*
 * Loads the sounds preference screen and shows its title as the action bar subtitle while resumed.
 * Setting it in onResume restores it when coming back from another screen. The subtitle is cleared
 * when the fragment is destroyed.
 */
package aero.geosystems.rv.ui.fragments;

import aero.geosystems.rv.R;

import android.os.Bundle;
import android.preference.PreferenceFragment;

/**
 * Preference fragment for sounds and other settings
 */
public class MiscPreferenceFragment extends PreferenceFragment {
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.frag_preference_sounds);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().getActionBar().setSubtitle(R.string.pref_title_sounds);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared only on destroy, so the subtitle stays while the fragment is paused.
        getActivity().getActionBar().setSubtitle(null);
    }
}
