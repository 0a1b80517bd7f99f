/*
 * Displays the receiver settings screen by loading its preferences from an XML resource, with no
 * listeners or other handling of its own.
 */
package aero.geosystems.rv.ui.fragments;

import aero.geosystems.rv.R;

import android.os.Bundle;
import android.preference.PreferenceFragment;

/**
 * Preference fragment for receiver settings
 */
public class ReceiverPreferenceFragment extends PreferenceFragment {

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.frag_preference_receiver);
	}
}
