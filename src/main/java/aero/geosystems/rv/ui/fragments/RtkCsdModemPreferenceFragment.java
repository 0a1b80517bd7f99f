/*
 * Edits the settings for receiving corrections through an external CSD modem: the phone number,
 * port, port speed and correction type, all kept in the default SharedPreferences. onCreate loads
 * the screen, fills the speed list from the Speed enum and makes this fragment the change listener
 * of all four preferences. onResume rebuilds each summary from the stored values, and
 * onPreferenceChange keeps the summaries current while the user edits. A contact picked for the
 * phone number comes back through onActivityResult, which stores that contact's first phone number
 * and shows it. The action bar subtitle is set on each resume and cleared on destroy.
 */
package aero.geosystems.rv.ui.fragments;

import aero.geosystems.rv.R;
import aero.geosystems.rv.shared.project_manager.wrappers.ComCorrectionConnection;
import aero.geosystems.rv.ui.components.PhoneNumberEditTextPreference;

import android.app.Activity;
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

public class RtkCsdModemPreferenceFragment extends PreferenceFragment
        implements Preference.OnPreferenceChangeListener
{
    /**
     * Request code that onActivityResult must see before it treats a result as a picked contact.
     */
    static public int PICK_CONTACT = 1;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.frag_preference_rtk_csd_external_modem_to_receiver_com_port);

        mPhoneNumber = (PhoneNumberEditTextPreference) findPreference("pref_edit_text_csd_modem_number");
        // Passes this fragment to the phone-number preference; a contact pick answered with
        // PICK_CONTACT is handled by onActivityResult below.
        mPhoneNumber.setFragmentForResult(this);
        mPhoneNumber.setOnPreferenceChangeListener(this);

        mPort = (EditTextPreference) findPreference("pref_edit_text_csd_modem_port");
        mPort.setOnPreferenceChangeListener(this);

        mPortSpeed = (ListPreference) findPreference("pref_edit_text_csd_modem_port_speed");
        // Update values according to Speed enum
        List<CharSequence> mPortSpeedValues = new ArrayList<>();
        // Labels and stored values are the same text, the baud rate as a string, so a 9600 entry
        // shows "9600" and stores "9600". The list follows the Speed constants in their declared
        // order.
        List<CharSequence> mPortSpeedValuesKey = new ArrayList<>();
        for (ComCorrectionConnection.Speed speed : ComCorrectionConnection.Speed.values())
        {
            mPortSpeedValues.add(String.valueOf(speed.baud));
            mPortSpeedValuesKey.add(String.valueOf(speed.baud));
        }
        mPortSpeed.setEntries(mPortSpeedValues.toArray(new CharSequence[mPortSpeedValues.size()]));
        mPortSpeed.setEntryValues(mPortSpeedValuesKey.toArray(new CharSequence[mPortSpeedValuesKey.size()]));
        // The 9600 default is set only when no speed has been stored yet, so an earlier choice is
        // not overwritten.
        if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("pref_edit_text_csd_modem_port_speed", null) == null)
            mPortSpeed.setValue(String.valueOf(ComCorrectionConnection.Speed.SPEED_9600.baud));
        mPortSpeed.setOnPreferenceChangeListener(this);

        mCorrType = (ListPreference) findPreference("pref_key_csd_external_modem_correction_type");
        mCorrType.setOnPreferenceChangeListener(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        getActivity().getActionBar().setSubtitle(getString(
                R.string.action_bar_subtitle_rtk_settings_csd_receiver)
                + " " + getString(
                R.string.pref_category_receive_correction_via_external_modem));

        mPhoneNumber.setSummary(
                PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(
                        "pref_edit_text_csd_modem_number", ""));

        mPort.setSummary(
                PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(
                        "pref_edit_text_csd_modem_port", ""));

        // Read with a null default, so an unset speed gives an empty summary rather than a bare
        // unit.
        String portSpeed = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(
                "pref_edit_text_csd_modem_port_speed", null);

        if (portSpeed != null)
            mPortSpeed.setSummary(portSpeed + " " + getString(R.string.baud));
        else
        {
            mPortSpeed.setSummary("");
        }

        // With no stored correction type, the summary is set to null.
        mCorrType.setSummary(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(
                "pref_key_csd_external_modem_correction_type", null));
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        getActivity().getActionBar().setSubtitle(null);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue)
    {
        // The speed summary gets the baud suffix, so "9600" is shown as "9600 " followed by the
        // baud string. The other preferences show the new value as it is, and that value must be a
        // String.
        if (preference.getKey().equals("pref_edit_text_csd_modem_port_speed"))
            preference.setSummary(newValue + " " + getString(R.string.baud));
        else
            preference.setSummary((String) newValue);
        return true;
    }

    // Get contact number from ContactsList
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data)
    {
        super.onActivityResult(reqCode, resultCode, data);
        // Only a successful result with data and this request code is handled; a cancelled pick
        // changes nothing.
        if ((resultCode == Activity.RESULT_OK) && (reqCode == PICK_CONTACT) && (data != null))
        {
            Uri contactData = data.getData();
            CursorLoader cursorLoader = new CursorLoader(getActivity()
                    .getApplicationContext(),
                    contactData, null, null, null, null);
            // loadInBackground runs the query at once on the calling thread.
            Cursor cursor = cursorLoader.loadInBackground();
            // An empty result skips straight to closing the cursor.
            if (cursor.moveToFirst())
            {
                String contactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                // A contact without a phone number is ignored, and the stored number stays
                // unchanged.
                if (hasPhone.equalsIgnoreCase("1"))
                {
                    // Looks up the picked contact's phone rows by its id; when it has several
                    // numbers, only the first row is used.
                    Cursor phones = getActivity().getContentResolver().query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
                    phones.moveToFirst();
                    String cNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    phones.close();

                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(
                            getActivity().getApplicationContext());
                    // This writes straight to SharedPreferences with a synchronous commit. The
                    // write does not pass through onPreferenceChange, so the summary is set by
                    // hand two lines below.
                    sharedPreferences.edit().putString("pref_edit_text_csd_modem_number", cNumber).commit();
                    Log.d("2", cNumber);
                    mPhoneNumber.setSummary(cNumber);
                }
            }
            cursor.close();
        }
    }

    /**
     * These widgets are found in onCreate; onResume, onPreferenceChange and onActivityResult all
     * rely on them being set there.
     */
    private PhoneNumberEditTextPreference mPhoneNumber;
    private EditTextPreference mPort;
    private ListPreference mPortSpeed;
    private ListPreference mCorrType;
}
