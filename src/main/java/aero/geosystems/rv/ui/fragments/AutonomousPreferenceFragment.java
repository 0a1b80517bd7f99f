package aero.geosystems.rv.ui.fragments;

import android.preference.PreferenceFragment;

/**
 * Autonomous preference fragment
 */
public class AutonomousPreferenceFragment extends PreferenceFragment {
}
