/*
 * Edits the settings for receiving corrections via the receiver: the phone number, PIN code and
 * GSM module model, kept in the default SharedPreferences. onCreate loads the screen and fills the
 * model list from the GsmModuleTopcon enum. It locks that list unless the current receiver is
 * TOPCON_GR5. onResume shows the stored values as summaries, and onPreferenceChange keeps them
 * current. The model is stored by enum constant name and displayed through its string resource. A
 * contact picked for the phone number comes back through onActivityResult, which stores the
 * contact's first phone number.
 */
package aero.geosystems.rv.ui.fragments;

import aero.geosystems.rv.R;
import aero.geosystems.rv.shared.project_manager.SettingsManager;
import aero.geosystems.rv.shared.project_manager.wrappers.GsmModuleTopcon;
import aero.geosystems.rv.shared.project_manager.wrappers.Receiver;
import aero.geosystems.rv.ui.components.PhoneNumberEditTextPreference;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class RtkCsdReceiverPreferenceFragment extends PreferenceFragment
        implements Preference.OnPreferenceChangeListener
{
    /**
     * Request code that onActivityResult must see before it treats a result as a picked contact.
     */
    static public int PICK_CONTACT = 1;
    private AlertDialog mDialog;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.frag_preference_rtk_csd_receiver);

        mPhoneNumber = (PhoneNumberEditTextPreference) findPreference("pref_edit_text_csd_receiver_number");
        // Passes this fragment to the phone-number preference; a contact pick answered with
        // PICK_CONTACT is handled by onActivityResult below.
        mPhoneNumber.setFragmentForResult(this);
        mPhoneNumber.setOnPreferenceChangeListener(this);

        mPinCode = (EditTextPreference) findPreference("pref_edit_text_csd_receiver_pin_code");
        mPinCode.setOnPreferenceChangeListener(this);

        mGsmModuleModel = (ListPreference) findPreference("pref_list_pref_gsm_module_model");

        // Update values according to GsmModuleTopcon enum
        List<CharSequence> mGsmModuleModelValues = new ArrayList<>();
        List<CharSequence> mGsmModuleModelValuesKey = new ArrayList<>();
        for (GsmModuleTopcon module : GsmModuleTopcon.values())
        {
            // Each entry shows the module's localized name, while the stored value is the enum
            // constant name, e.g. "SATEL". valueOf turns that name back into the constant.
            mGsmModuleModelValues.add(getString(module.displayedNameId));
            mGsmModuleModelValuesKey.add(module.name());
        }
        mGsmModuleModel.setEntries(mGsmModuleModelValues.toArray(new CharSequence[mGsmModuleModelValues.size()]));
        mGsmModuleModel.setEntryValues(mGsmModuleModelValuesKey.toArray(new CharSequence[mGsmModuleModelValuesKey.size()]));

        // SATEL is made the default only when no model is stored; onResume also falls back to
        // SATEL when reading.
        if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(
                "pref_list_pref_gsm_module_model", null) == null)
            mGsmModuleModel.setDefaultValue(GsmModuleTopcon.SATEL.name());
        mGsmModuleModel.setOnPreferenceChangeListener(this);

        // Allow to edit GSM modules only for TOPCON GR5
        if (SettingsManager.getInstance().getReceiver(getActivity()) != Receiver.TOPCON_GR5)
        {
            mGsmModuleModel.setEnabled(false);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        getActivity().getActionBar().setSubtitle(getString(
                R.string.action_bar_subtitle_rtk_settings_csd_receiver)
                + " " + getString(
                R.string.pref_category_receive_correction_via_receiver));

        mPhoneNumber.setSummary(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(
                "pref_edit_text_csd_receiver_number", ""));
        mPinCode.setSummary(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(
                "pref_edit_text_csd_receiver_pin_code", ""));
        // The stored string must be a GsmModuleTopcon constant name, because valueOf throws
        // IllegalArgumentException for any other text. The summary uses the resource-id overload,
        // so it shows the localized name.
        mGsmModuleModel.setSummary(GsmModuleTopcon.valueOf(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(
                "pref_list_pref_gsm_module_model", GsmModuleTopcon.SATEL.name())).displayedNameId);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        getActivity().getActionBar().setSubtitle(null);
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data)
    {
        super.onActivityResult(reqCode, resultCode, data);
        // Only a successful result with data and this request code is handled; a cancelled pick
        // changes nothing.
        if ((resultCode == Activity.RESULT_OK) && (reqCode == PICK_CONTACT) && (data != null))
        {
            Uri contactData = data.getData();
            CursorLoader cursorLoader = new CursorLoader(getActivity().getApplicationContext(),
                    contactData, null, null, null, null);
            // loadInBackground runs the query at once on the calling thread.
            Cursor cursor = cursorLoader.loadInBackground();
            if (cursor.moveToFirst())
            {
                String contactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                // A contact without a phone number is ignored, and the stored number stays
                // unchanged.
                if (hasPhone.equalsIgnoreCase("1"))
                {
                    // Looks up the picked contact's phone rows by its id; only the first row's
                    // number is used.
                    Cursor phones = getActivity().getContentResolver().query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
                    phones.moveToFirst();
                    String cNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(
                            getActivity().getApplicationContext());
                    // This synchronous commit goes straight to SharedPreferences and bypasses
                    // onPreferenceChange, so the summary is updated by hand just after.
                    sharedPreferences.edit().putString("pref_edit_text_csd_receiver_number", cNumber).commit();
                    Log.d("2", cNumber);
                    mPhoneNumber.setSummary(cNumber);
                    phones.close();
                }
            }
            cursor.close();
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue)
    {
        // The three checks are independent. A key matching none of them keeps its summary, and the
        // change is still accepted by returning true.
        if (preference.getKey().equals("pref_edit_text_csd_receiver_number"))
            preference.setSummary((String) newValue);
        if (preference.getKey().equals("pref_edit_text_csd_receiver_pin_code"))
            preference.setSummary((String) newValue);
        if (preference.getKey().equals("pref_list_pref_gsm_module_model"))
            preference.setSummary(GsmModuleTopcon.valueOf((String) newValue).displayedNameId);
        return true;
    }

    /**
     * These widgets are found in onCreate and used again by onResume, onPreferenceChange and
     * onActivityResult.
     */
    private PhoneNumberEditTextPreference mPhoneNumber;
    private EditTextPreference mPinCode;
    private ListPreference mGsmModuleModel;
}
