/*
 * Shows the preference screen for receiving corrections through NTRIP via the receiver. It sets
 * the action bar subtitle on each resume and clears it when the fragment is destroyed.
 */
package aero.geosystems.rv.ui.fragments;

import aero.geosystems.rv.R;

import android.os.Bundle;
import android.preference.PreferenceFragment;

public class RtkNtripReceiverPreferenceFragment extends PreferenceFragment
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.frag_preference_rtk_ntrip_receiver);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The subtitle joins the NTRIP settings title and the receiver category name with a space.
        getActivity().getActionBar().setSubtitle(getString(
                R.string.action_bar_subtitle_rtk_settings_ntrip)
                + " " + getString(
                R.string.pref_category_receive_correction_via_receiver));
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        getActivity().getActionBar().setSubtitle(null);
    }
}
