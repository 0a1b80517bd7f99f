/*
 * Displays the RTK settings for corrections over the receiver's COM port from an XML preference
 * resource and labels the action bar while shown. The subtitle is set in onResume, so it is
 * restored each time the fragment comes back to the foreground, and it is cleared in onDestroy.
 */
package aero.geosystems.rv.ui.fragments;

import aero.geosystems.rv.R;

import android.os.Bundle;
import android.preference.PreferenceFragment;

/**
 * Preference fragment for RTK by COM port by receiver settings
 *
 */
public class RtkComReceiverPreferenceFragment extends PreferenceFragment {
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.frag_preference_rtk_com_port_receiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        getActivity().getActionBar().setSubtitle(R.string.action_bar_subtitle_rtk_settings_com_receiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clearing the subtitle stops it from staying on the shared action bar after this screen
        // is gone.
        getActivity().getActionBar().setSubtitle(null);
    }
}
