/*
 * Builds the RTK correction-receiving settings screen from an XML resource and keeps its four
 * correction-source switches consistent with each other and with the connected receiver. onCreate
 * looks up those switches and registers the fragment as their change listener. From then on,
 * turning any one of them on clears the other three. Each onResume sets the action bar text,
 * writes the stored phone number or mountpoint into the switch summaries, and disables switches
 * whose method the current receiver lacks. A dialog with a checkbox may open on creation, and its
 * answer is saved under the same key that decides whether it opens next time.
 */
package aero.geosystems.rv.ui.fragments;

import aero.geosystems.rv.R;
import aero.geosystems.rv.shared.project_manager.SettingsManager;
import aero.geosystems.rv.shared.project_manager.wrappers.ReceiverFeature;
import aero.geosystems.rv.shared.ui.dialogs.AbstractDialog;
import aero.geosystems.rv.shared.ui.dialogs.IgsOnClickDialogListener;
import aero.geosystems.rv.shared.ui.dialogs.NeutralCheckboxDialog;
import aero.geosystems.rv.ui.components.MySwitchPreference;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

/**
 * Class for RTK settings UI
 */
public class RtkPreferenceFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceChangeListener {

    //region ======================================Class variables
    NeutralCheckboxDialog neutralDialogHiveAds;
    //endregion

    //region ====================================Class life cycle methods and overrides

    MySwitchPreference mCsdRcvSP;
    MySwitchPreference mNtripRcvSP;
    MySwitchPreference mNtripCtrlSP;
    MySwitchPreference mCsdExternalModemSP;
    MySwitchPreference mComRcvSP;
    MySwitchPreference mCsdCtrlSP;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Add preferences from XML
        addPreferencesFromResource(R.xml.frag_preference_rtk);

        // Each key must exist in frag_preference_rtk as a MySwitchPreference: a missing key makes
        // findPreference return null and the listener call throw.
        mCsdRcvSP = (MySwitchPreference) findPreference("pref_key_switch_correction_receive_csd_receiver");
        mCsdRcvSP.setOnPreferenceChangeListener(this);

        mNtripRcvSP = (MySwitchPreference) findPreference("pref_key_switch_correction_receive_ntrip_receiver");
        mNtripRcvSP.setOnPreferenceChangeListener(this);

        mNtripCtrlSP = (MySwitchPreference) findPreference("pref_key_switch_correction_receive_ntrip_controller");
        mNtripCtrlSP.setOnPreferenceChangeListener(this);

        mCsdExternalModemSP = (MySwitchPreference) findPreference("pref_key_switch_correction_receive_csd_modem");
        mCsdExternalModemSP.setOnPreferenceChangeListener(this);

        // The default of true makes the dialog open on every creation until one of its handlers
        // has saved false under this key.
        if (SettingsManager.getInstance().getFromSharedPreference(getActivity(), "pref_key_show_hive_ads", true)) {
            showHiveAdsDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Puts back the plain settings title that onResume replaced, and clears the RTK subtitle,
        // so the host activity's action bar no longer describes this screen.
        getActivity().getActionBar().setTitle(R.string.action_bar_title_settings);
        getActivity().getActionBar().setSubtitle(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title joins the settings title and the RTK subtitle string with a single space; the
        // subtitle line then names the correction-receiving section.
        getActivity().getActionBar().setTitle(getString(R.string.action_bar_title_settings) + " " + getString(R.string.action_bar_subtitle_rtk_settings));
        getActivity().getActionBar().setSubtitle(getString(R.string.action_bar_subtitle_rtk_settings_correction_receiving));
        // Get all shared preferences
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

        // Set text for receive correction via CSD receiver
        MySwitchPreference correctionSwitch = (MySwitchPreference) this.findPreference("pref_key_switch_correction_receive_csd_receiver");
        // Shows the saved CSD receiver number, or an empty summary when none has been stored yet.
        correctionSwitch.setSummary(sharedPreferences.getString("pref_edit_text_csd_receiver_number", ""));
        // This runs on every resume, so a change of receiver takes effect on return. With no
        // receiver the switch is left as it is. A known receiver without the feature forces it
        // off and greys it out; one with the feature enables it again.
        if (SettingsManager.getInstance().getReceiver(getActivity()) != null && !SettingsManager.getInstance().getReceiver(getActivity()).containsFeature(ReceiverFeature.INTEGRATED_CSD_MODEM)) {
            correctionSwitch.setChecked(false);
            correctionSwitch.setEnabled(false);
        } else if (SettingsManager.getInstance().getReceiver(getActivity()) != null) {
            correctionSwitch.setEnabled(true);
        }

        // Set text for receive correction via NTRIP receiver
        correctionSwitch = (MySwitchPreference) this.findPreference("pref_key_switch_correction_receive_ntrip_receiver");
        correctionSwitch.setSummary(sharedPreferences.getString("pref_key_ntrip_receiver_caster_mountpoint_mountpoint", ""));
        // Same receiver rule as the CSD receiver switch above, tested against
        // INTEGRATED_NTRIP_CLIENT.
        if (SettingsManager.getInstance().getReceiver(getActivity()) != null && !SettingsManager.getInstance().getReceiver(getActivity()).containsFeature(ReceiverFeature.INTEGRATED_NTRIP_CLIENT)) {
            correctionSwitch.setChecked(false);
            correctionSwitch.setEnabled(false);
        } else if (SettingsManager.getInstance().getReceiver(getActivity()) != null) {
            correctionSwitch.setEnabled(true);
        }

        // Set text for receive correction via NTRIP controller
        correctionSwitch = (MySwitchPreference) this.findPreference("pref_key_switch_correction_receive_ntrip_controller");
        // Only a never-saved (null) address or port blanks the summary; a stored empty string
        // still counts as set, and the mountpoint, or an empty string, is shown.
        if (sharedPreferences.getString(getString(R.string.pref_key_caster_address), null) == null || sharedPreferences.getString(getString(R.string.pref_key_caster_port), null) == null) {
            correctionSwitch.setSummary("");
        } else {
            correctionSwitch.setSummary(sharedPreferences.getString(getString(R.string.pref_key_caster_mountpoint_mountpoint), ""));
        }

        // A known receiver without NTRIP_VIA_DATA_COLLECTOR forces this switch off and greys it
        // out; with no receiver the switch keeps its current state.
        if (SettingsManager.getInstance().getReceiver(getActivity()) != null && !SettingsManager.getInstance().getReceiver(getActivity()).containsFeature(ReceiverFeature.NTRIP_VIA_DATA_COLLECTOR)) {
            correctionSwitch.setChecked(false);
            correctionSwitch.setEnabled(false);
        }

        // Set text for receive correction via CSD modem
        correctionSwitch = (MySwitchPreference) this.findPreference("pref_key_switch_correction_receive_csd_modem");
        correctionSwitch.setSummary(sharedPreferences.getString("pref_edit_text_csd_modem_number", ""));
        // Same treatment as the NTRIP controller switch, keyed on EXTERNAL_CSD_MODEM_SUPPORT.
        if (SettingsManager.getInstance().getReceiver(getActivity()) != null && !SettingsManager.getInstance().getReceiver(getActivity()).containsFeature(ReceiverFeature.EXTERNAL_CSD_MODEM_SUPPORT)) {
            correctionSwitch.setChecked(false);
            correctionSwitch.setEnabled(false);
        }

    }

    //endregion

    //region ====================================Additionals

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
        // Acts only on the caster address, port and username keys, and then sets the summary to
        // the caster address rather than to the mountpoint that onResume shows.
        if (key.equals("pref_edit_text_caster_address") || key.equals("pref_edit_text_caster_port") || key.equals("pref_edit_text_caster_username")) {
            MySwitchPreference ntripSwitchPreference = (MySwitchPreference) this.findPreference("pref_switch_correction_receive_ntrip_controller");
            ntripSwitchPreference.setSummary(sharedPreferences.getString("pref_edit_text_caster_address", ""));
        }
    }

    @Override
    public boolean onPreferenceChange(final Preference preference, final Object newValue) {
        // The cast relies on every preference registered in onCreate being a switch, so newValue
        // is always a Boolean.
        final boolean switchState = (Boolean) newValue;
        // Only turning a switch on has side effects. Inside this branch !(Boolean) newValue is
        // false, so, for example, turning the NTRIP receiver switch on unchecks the CSD receiver,
        // NTRIP controller and CSD modem switches.
        if (switchState) {
            if (preference.getKey().equals("pref_key_switch_correction_receive_csd_receiver")) {
                mNtripRcvSP.setChecked(!(Boolean) newValue);
                mNtripCtrlSP.setChecked(!(Boolean) newValue);
                mCsdExternalModemSP.setChecked(!(Boolean) newValue);
            }
            if (preference.getKey().equals("pref_key_switch_correction_receive_ntrip_receiver")) {
                mCsdRcvSP.setChecked(!(Boolean) newValue);
                mNtripCtrlSP.setChecked(!(Boolean) newValue);
                mCsdExternalModemSP.setChecked(!(Boolean) newValue);
            }
            if (preference.getKey().equals("pref_key_switch_correction_receive_ntrip_controller")) {
                mCsdRcvSP.setChecked(!(Boolean) newValue);
                mNtripRcvSP.setChecked(!(Boolean) newValue);
                mCsdExternalModemSP.setChecked(!(Boolean) newValue);
            }
            if (preference.getKey().equals("pref_key_switch_correction_receive_csd_modem")) {
                mNtripCtrlSP.setChecked(!(Boolean) newValue);
                mNtripRcvSP.setChecked(!(Boolean) newValue);
                mCsdRcvSP.setChecked(!((Boolean) newValue));
            }
        }
        // Returning true accepts the change so the new state is saved; turning a switch off just
        // saves false and leaves the other three as they are.
        return true;
    }

    /**
     * Builds and shows the checkbox dialog. Only the neutral and cancel handlers act, and both
     * save the inverse of the checkbox; positive, negative and item clicks do nothing.
     */
    private void showHiveAdsDialog() {
        neutralDialogHiveAds = new NeutralCheckboxDialog(getActivity(), new IgsOnClickDialogListener() {
            @Override
            public void onPositive(final AbstractDialog dialog) {

            }

            @Override
            public void onNegative(final AbstractDialog dialog) {

            }

            @Override
            public void onNeutral(final AbstractDialog dialog) {
                // A ticked checkbox saves false, so the check in onCreate skips the dialog next
                // time; an unticked one saves true and keeps it appearing.
                SettingsManager.getInstance().saveInSharedPreference(RtkPreferenceFragment.this.getActivity(), "pref_key_show_hive_ads", !neutralDialogHiveAds.isChecked());
                // Hands the fixed address to whichever app handles ACTION_VIEW for it, after the
                // preference has been saved.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://ads.example"));
                startActivity(browserIntent);
            }

            @Override
            public void onItem(final AbstractDialog dialog, final int which) {

            }

            @Override
            public void onCancel(final AbstractDialog dialog) {
                // Cancelling saves the checkbox choice in the same way as the neutral button but
                // opens nothing.
                SettingsManager.getInstance().saveInSharedPreference(RtkPreferenceFragment.this.getActivity(), "pref_key_show_hive_ads", !neutralDialogHiveAds.isChecked());
            }
        }, true, R.string.dl_hive_ads_dialog_title, R.string.dl_hive_ads_dialog_btn, R.layout.dl_tv_and_checkbox);
        neutralDialogHiveAds.show();
    }
    //endregion
}
