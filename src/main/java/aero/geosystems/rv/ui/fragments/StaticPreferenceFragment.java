/*
 * Builds the static-survey settings screen with two list preferences: the static record interval
 * and the RINEX generation interval. Each is backed by an enum whose constant names are the stored
 * values and whose interval field gives the shown text. onCreate writes each enum's default name
 * when nothing is stored. onResume relies on that when it rebuilds both lists from the enum
 * constants and reads the summaries back from the stored names. onPreferenceChange keeps the
 * summaries in step as the user picks new entries.
 */
package aero.geosystems.rv.ui.fragments;

import aero.geosystems.rv.R;
import aero.geosystems.rv.shared.project_manager.wrappers.RinexGenerationInterval;
import aero.geosystems.rv.shared.project_manager.wrappers.StaticRecordInterval;
import aero.geosystems.rv.ui.components.MyListPreference;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import java.util.LinkedList;
import java.util.List;

/**
 * Class for drawing UI for static settings
 */
public class StaticPreferenceFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {

    //region ======================================Class variables
    SharedPreferences       mSharedPreferences;
    MyListPreference mRinexRecordInterval;
    MyListPreference mStaticRecordInterval;
    //endregion

    //region ====================================Fragment life cycle methods and UI navigation
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Add preferences from XML
        addPreferencesFromResource(R.xml.frag_preference_static);

        // Kept in a field so the first-start seeding below and the summary lookups in the populate
        // methods read the same preferences.
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        mRinexRecordInterval = (MyListPreference) findPreference("pref_rinex_record_interval");
        mRinexRecordInterval.setOnPreferenceChangeListener(this);

        mStaticRecordInterval = (MyListPreference) findPreference("pref_static_record_interval");
        mStaticRecordInterval.setOnPreferenceChangeListener(this);

        // pre init first start
        if (mSharedPreferences.getString("pref_rinex_record_interval", null) == null) {
            // Without this seed getString would return null in onResume and valueOf would throw;
            // commit() writes the value synchronously before the screen resumes.
            mSharedPreferences.edit().putString("pref_rinex_record_interval", RinexGenerationInterval.RINEX_GENERATION_INTERVAL_DEFAULT.name()).commit();
            // setValue also marks the default entry as the selected item in the list dialog.
            mRinexRecordInterval.setValue(RinexGenerationInterval.RINEX_GENERATION_INTERVAL_DEFAULT.name());
        }
        if (mSharedPreferences.getString("pref_static_record_interval", null) == null) {
            mSharedPreferences.edit().putString("pref_static_record_interval", StaticRecordInterval.STATIC_RECORD_INTERVAL_DEFAULT.name()).commit();
            mStaticRecordInterval.setValue(StaticRecordInterval.STATIC_RECORD_INTERVAL_DEFAULT.name());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().getActionBar().setSubtitle(R.string.action_bar_subtitle_static_settings);

        // Static record interval
        mPopulateStaticIntervalList();
        // Rinex interval
        mPopulateRinexIntervalList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().getActionBar().setSubtitle(null);
    }
    //endregion

    //region ====================================Additional methods
    @Override
    public boolean onPreferenceChange(final Preference preference, final Object newValue) {
        if (preference.getKey().equals("pref_static_record_interval")) {
            // The listener runs before the new value is saved, so the summary is built from
            // newValue; a constant whose interval is 5 gives "5", a space, then the R.string.s
            // text.
            mStaticRecordInterval.setSummary(StaticRecordInterval.valueOf((String) newValue).interval + " " + getString(R.string.s));
        }
        if (preference.getKey().equals("pref_rinex_record_interval")) {
            mRinexRecordInterval.setSummary(RinexGenerationInterval.valueOf((String) newValue).interval + " " + getString(R.string.s));
        }
        // Returning true lets the framework save the chosen enum name.
        return true;
    }

    /**
     * Simple populate method population list for static record interval
     */
    private void mPopulateStaticIntervalList() {
        // The two lists are filled in step, so index i holds the label shown to the user and the
        // enum name stored for the same constant, in declaration order.
        List<CharSequence> entries = new LinkedList<>();
        List<CharSequence> entryValues = new LinkedList<>();
        for (StaticRecordInterval staticRecordInterval : StaticRecordInterval.values()) {
            entries.add(staticRecordInterval.interval + " " + getString(R.string.s));
            entryValues.add(staticRecordInterval.name());
        }

        mStaticRecordInterval.setEntries(entries.toArray(new CharSequence[entries.size()]));
        // Sizing this array from entries is correct because both lists always receive the same
        // number of items.
        mStaticRecordInterval.setEntryValues(entryValues.toArray(new CharSequence[entries.size()]));
        // valueOf throws if the stored string matches no current constant name; the seeding in
        // onCreate ensures the value is not null.
        mStaticRecordInterval.setSummary((StaticRecordInterval.valueOf(mSharedPreferences.getString("pref_static_record_interval", null)).interval + " " + getString(R.string.s)));
    }

    /**
     * Simple populate method for Rinex generation interval
     */
    private void mPopulateRinexIntervalList() {
        List<CharSequence> entries = new LinkedList<>();
        List<CharSequence> entryValues = new LinkedList<>();
        for (RinexGenerationInterval rinexGenerationInterval : RinexGenerationInterval.values()) {
            entries.add(rinexGenerationInterval.interval + " " + getString(R.string.s));
            entryValues.add(rinexGenerationInterval.name());
        }

        mRinexRecordInterval.setEntries(entries.toArray(new CharSequence[entries.size()]));
        mRinexRecordInterval.setEntryValues(entryValues.toArray(new CharSequence[entries.size()]));
        // Same lookup as the static summary, so it needs a stored RINEX value that is the name of
        // a RinexGenerationInterval constant.
        mRinexRecordInterval.setSummary((RinexGenerationInterval.valueOf(mSharedPreferences.getString("pref_rinex_record_interval", null)).interval + " " + getString(R.string.s)));
    }
    //endregion
}
