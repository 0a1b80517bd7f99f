/*
 * Shows the project file settings: a text encoding list and a coordinate system list. onCreate
 * loads the XML, registers this fragment as change listener, fills the coordinate system choices
 * from the CoordinateSystem enum and sets the action bar subtitle. onResume reads both current
 * values from SettingsManager into the summaries, and onDestroy clears the subtitle.
 */
package aero.geosystems.rv.ui.fragments;

import aero.geosystems.rv.R;
import aero.geosystems.rv.shared.project_manager.SettingsManager;
import aero.geosystems.rv.shared.project_manager.wrappers.CoordinateSystem;
import aero.geosystems.rv.ui.components.MyListPreference;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import java.util.LinkedList;
import java.util.List;

/**
 * Preference fragment for project file settings
 */
public class ProjectFileSettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {

	private SharedPreferences mSharedPreferences;

	private MyListPreference mListTextEncoding;
    private MyListPreference mListCoordinateSystem;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.frag_preference_project_file_settings);

		mListTextEncoding = (MyListPreference) findPreference("pref_key_text_encoding");
		mListTextEncoding.setOnPreferenceChangeListener(this);

        mListCoordinateSystem = (MyListPreference) findPreference("pref_key_coordinate_systems");
        mListCoordinateSystem.setOnPreferenceChangeListener(this);

        populateCoordinateSystemList();

        getActivity().getActionBar().setSubtitle(R.string.pref_project_file);
	}

	@Override
	public void onResume() {
		super.onResume();

        mListTextEncoding.setSummary(SettingsManager.getInstance().getProjectFileEncoding(getActivity()));

        // The stored label must be a CoordinateSystem constant name, because the entry values are
        // built from name(); valueOf maps it back to its label resource.
        CoordinateSystem system = CoordinateSystem.valueOf(SettingsManager.getInstance().getSelectedCoordinateSystemLabel(getActivity()));
        mListCoordinateSystem.setSummary(getString(system.labelId));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		getActivity().getActionBar().setSubtitle(null);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Keys are compared ignoring case. The encoding value is shown as is, while the coordinate
        // system value is turned back into its localized label.
        if (preference.getKey().equalsIgnoreCase("pref_key_text_encoding")) {
            mListTextEncoding.setSummary((String) newValue);
        } else if (preference.getKey().equalsIgnoreCase("pref_key_coordinate_systems")) {
            mListCoordinateSystem.setSummary(getString(CoordinateSystem.valueOf((String) newValue).getLabelId()));
        }
		return true;
	}

    /**
     * Entries are the localized labels and entry values are the enum constant names, both in enum
     * declaration order.
     */
    private void populateCoordinateSystemList() {
        List<CharSequence> systems = new LinkedList<>();
        List<CharSequence> systemsEnum = new LinkedList<>();

        for (CoordinateSystem coordinateSystem : CoordinateSystem.values()) {
            systems.add(getString(coordinateSystem.labelId));
            systemsEnum.add(coordinateSystem.name());
        }
        mListCoordinateSystem.setEntries(systems.toArray(new CharSequence[systems.size()]));
        mListCoordinateSystem.setEntryValues(systemsEnum.toArray(new CharSequence[systemsEnum.size()]));
    }
}
