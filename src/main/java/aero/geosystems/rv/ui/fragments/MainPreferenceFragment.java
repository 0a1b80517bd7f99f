/*
 * Builds the main settings screen from an XML preference resource and keeps each entry's summary
 * in step with the values stored in the default SharedPreferences. onAttach caches the preferences
 * and the context. onCreate looks up each preference and attaches this fragment or inline
 * listeners to it. onResume refills the receiver vendor, receiver model and antenna model lists,
 * rebuilds every summary, and reads the licence state from NativeManager. onPreferenceChange keeps
 * the RTK and autonomous switches opposite, resets a stored model when its vendor changes, and
 * copies an antenna's calibration attributes from the antennas XML into SharedPreferences.
 * Clicking the contact entry opens a subject dialog whose choice starts an email chooser, and
 * clicking the review entry opens the store page.
 */
package aero.geosystems.rv.ui.fragments;

import aero.geosystems.rv.R;
import aero.geosystems.rv.shared.project_manager.SettingsManager;
import aero.geosystems.rv.shared.project_manager.utils.AndroidUtils;
import aero.geosystems.rv.shared.project_manager.wrappers.Receiver;
import aero.geosystems.rv.shared.project_manager.wrappers.ReceiverVendor;
import aero.geosystems.rv.shared.rvps.NativeManager;
import aero.geosystems.rv.shared.service.SurveyException;
import aero.geosystems.rv.shared.ui.dialogs.AbstractDialog;
import aero.geosystems.rv.shared.ui.dialogs.IgsOnClickDialogListener;
import aero.geosystems.rv.shared.ui.dialogs.SingleChoiceListDialog;
import aero.geosystems.rv.ui.components.EditTextPreferenceForUpdating;
import aero.geosystems.rv.ui.components.MyListPreference;
import aero.geosystems.rv.ui.components.MySwitchPreference;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import gnss.GnssUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;

/**
 * Preference fragment for the main screen of settings
 */
public class MainPreferenceFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener, MyListPreference.MyListPreferenceListener, Preference.OnPreferenceClickListener, IgsOnClickDialogListener {

	/**
	 * Default SharedPreferences, set in onAttach. The framework calls onAttach before onCreate and
	 * onResume, so the later callbacks can read this field.
	 */
	private SharedPreferences mSharedPreferences;

	private MySwitchPreference mRtkSwitchPreference;
	private MySwitchPreference mAutonomousSwitchPreference;
	private EditTextPreferenceForUpdating mUpdate;
	private MyListPreference mListPreferenceFixPositionSolution;
	private EditTextPreference mEditTextFixPositionRms;
	private Preference mFindBluetoothDevices;
	private MyListPreference mListReceiverVendors;
	private MyListPreference mListReceiverModels;
	private MyListPreference mListAntennaVendors;
	private MyListPreference mListAntennaModels;
    private Preference mLicence, mContactTeam, mLeaveReview;
    /**
     * Activity context kept from onAttach and passed to NativeManager.getInstance in onResume.
     */
    private Context mContext;

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
		mContext = activity;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.frag_preference_main_screen);

		mRtkSwitchPreference = (MySwitchPreference) findPreference(getString(R.string.pref_key_switch_rtk_mode));
		mRtkSwitchPreference.setOnPreferenceChangeListener(this);
		// When no receiver is configured in SettingsManager, a long toast warns the user and the
		// click is reported as handled by returning true. Otherwise the listener returns false.
		mRtkSwitchPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				boolean result = false;
				if (SettingsManager.getInstance().getReceiver(getActivity()) == null) {
					Toast.makeText(getActivity(), getString(R.string.warning_msg_select_receiver), Toast.LENGTH_LONG).show();
					result = true;
				}
				return result;
			}
		});

		mAutonomousSwitchPreference = (MySwitchPreference) findPreference(getString(R.string.pref_key_switch_autonomous_mode));
		mAutonomousSwitchPreference.setOnPreferenceChangeListener(this);

		mEditTextFixPositionRms = (EditTextPreference) findPreference(getString(R.string.pref_key_edit_text_fix_position_rms));
		// Appends the meters unit after a comma to the dialog title, matching the unit that
		// onResume and onPreferenceChange add to the summary.
		mEditTextFixPositionRms.setDialogTitle(getString(R.string.pref_fix_position_rms) + ", " + getString(R.string.meters));
		mEditTextFixPositionRms.setOnPreferenceChangeListener(this);

		mListPreferenceFixPositionSolution = (MyListPreference) findPreference(getString(R.string.pref_key_list_fix_position_solution));
		mListPreferenceFixPositionSolution.setOnPreferenceChangeListener(this);

		mListReceiverVendors = (MyListPreference) findPreference(getString(R.string.pref_key_list_receiver_vendors));
		mListReceiverVendors.setOnPreferenceChangeListener(this);

		mListReceiverModels = (MyListPreference) findPreference(getString(R.string.pref_key_list_receiver_models));
		// Registers this fragment as the list's listener together with a warning string id.
		// onNotifyException below shows whatever string id it receives as a short toast.
		mListReceiverModels.setMyListPreferenceListener(this, R.string.warning_msg_select_receiver);
		mListReceiverModels.setOnPreferenceChangeListener(this);

		// Looked up by a literal key rather than a string resource. Its click listener uses the
		// same no-receiver check as the RTK switch but shows a different warning string.
		mFindBluetoothDevices = findPreference("pref_key_find_bluetooth_devices");
		mFindBluetoothDevices.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				boolean result = false;
				if (SettingsManager.getInstance().getReceiver(getActivity()) == null) {
					Toast.makeText(getActivity(), getString(R.string.warning_msg_select_receiver_model), Toast.LENGTH_LONG).show();
					result = true;
				}
				return result;
			}
		});

		mListAntennaVendors = (MyListPreference) findPreference(getString(R.string.pref_key_list_antenna_vendors));
		mListAntennaVendors.setOnPreferenceChangeListener(this);

		mListAntennaModels = (MyListPreference) findPreference(getString(R.string.pref_key_list_antenna_models));
		mListAntennaModels.setMyListPreferenceListener(this, R.string.warning_msg_select_antenna);
		mListAntennaModels.setOnPreferenceChangeListener(this);

        // Has no listener; only its summary is set, from the registration state in onResume.
        mLicence = (Preference) findPreference("pref_licence");

        mContactTeam = findPreference("pref_contact_team");
        mContactTeam.setOnPreferenceClickListener(this);

        mLeaveReview = findPreference("pref_leave_a_review");
        mLeaveReview.setOnPreferenceClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		// The summary is replaced only when a value is stored, so the summary from the XML stays
		// until the first save. For example, a stored "0.5" becomes "0.5" plus a space and the
		// meters string.
		if(mSharedPreferences.getString(getString(R.string.pref_key_edit_text_fix_position_rms), null)!=null){
			mEditTextFixPositionRms.setSummary(mSharedPreferences.getString(getString(R.string.pref_key_edit_text_fix_position_rms), "") + " " + getString(R.string.meters));
		}
		if(mSharedPreferences.getString(getString(R.string.pref_key_list_fix_position_solution), null)!=null){
			mListPreferenceFixPositionSolution.setSummary(String.valueOf(mSharedPreferences.getString(getString(R.string.pref_key_list_fix_position_solution), "")));
		}

		// Checks the correction switches in a fixed order and shows the first one that is on. If
		// none of the four is on, the summary asks the user to set up RTK. Three of the keys are
		// literals, not string resources.
		if (mRtkSwitchPreference != null) {
		    if (mSharedPreferences.getBoolean("pref_key_switch_correction_receive_csd_receiver", false)) {
		        mRtkSwitchPreference.setSummary(getString(R.string.csd_via_rcv));
            } else if (mSharedPreferences.getBoolean("pref_key_switch_correction_receive_ntrip_controller", false)) {
		        mRtkSwitchPreference.setSummary(getString(R.string.ntrip_via_cntl));
            } else if (mSharedPreferences.getBoolean("pref_switch_correction_receive_csd_controller", false)) {
                mRtkSwitchPreference.setSummary(getString(R.string.csd_via_cntl));
            } else if (mSharedPreferences.getBoolean("pref_key_switch_correction_receive_csd_modem", false)) {
                mRtkSwitchPreference.setSummary(getString(R.string.csd_via_external_modem));
            } else {
                mRtkSwitchPreference.setSummary(getString(R.string.tap_to_set_up));
            }
        }

		// The vendor list is filled first because the model list is filtered by the vendor already
		// stored in preferences.
		mPopulateReceiverVendorsList();
		mPopulateReceiverModelsList();

		String vendor = mSharedPreferences.getString(getString(R.string.pref_key_list_receiver_vendors), null);
		if (vendor == null) {
			mListReceiverVendors.setSummary(null);
		} else {
			// The stored value is an enum constant name, because the entry values are built from
			// name(). valueOf maps it back to its display string resource.
			mListReceiverVendors.setSummary(ReceiverVendor.valueOf(vendor).displayedNameId);
		}

		String model = mSharedPreferences.getString(getString(R.string.pref_key_list_receiver_models), null);
		if (model == null) {
			mListReceiverModels.setSummary(null);
		} else {
			mListReceiverModels.setSummary(Receiver.valueOf(model).displayedNameId);
		}

		mListAntennaVendors.setSummary(mSharedPreferences.getString(getString(R.string.pref_key_list_antenna_vendors), ""));
		mListAntennaModels.setSummary(mSharedPreferences.getString(getString(R.string.pref_key_list_antenna_models), ""));

		// Antenna model entries are rebuilt only when a vendor is stored; with an empty vendor the
		// list keeps the entries from the XML resource.
		String antennaVendor = mSharedPreferences.getString(getString(R.string.pref_key_list_antenna_vendors), "");
		if(!antennaVendor.equals("")){
			ArrayList<CharSequence> antennasList = mParseAntennas(String.valueOf(antennaVendor));
			mListAntennaModels.setEntries(antennasList.toArray(new CharSequence[antennasList.size()]));
			mListAntennaModels.setEntryValues(antennasList.toArray(new CharSequence[antennasList.size()]));
		}

        // Reads the same default preferences as mSharedPreferences. A null name (no successful
        // Bluetooth connection saved) clears the summary.
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String info = sPref.getString(getActivity().getString(R.string.pref_key_last_successful_bt_name),null);
        mFindBluetoothDevices.setSummary(info);

        boolean isReg;
        try {
           // The expiry time from jValidUntil is converted by GnssUtils.gps2unix_leap before
           // building a Date. The date is shown as yyyy-MM-dd only when the app is registered. An
           // IllegalStateException or SurveyException from the native manager is logged and the
           // summary falls back to unregistered.
           isReg= NativeManager.getInstance(mContext).isRegistered();
            // date until which the registration stays valid
			Date regThroughDate=new Date(GnssUtils.gps2unix_leap(NativeManager.getInstance().jValidUntil()));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		    mLicence.setSummary(isReg? getString(R.string.registered)+ " "+sdf.format(regThroughDate): getString(R.string.unregistered));
		} catch (IllegalStateException|SurveyException e) {
            Log.w ("error","",e);

            mLicence.setSummary( getString(R.string.unregistered));
        }

	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Each key is tested in its own if, and a key matches at most one branch. Returning true
		// at the end lets the framework persist newValue. Turning RTK off also turns autonomous
		// on. setChecked does not call the other switch's change listener, so the two switches
		// cannot trigger each other in a loop.
		if (preference.getKey().equals(getString(R.string.pref_key_switch_rtk_mode))) {
			// Make sure that Autonomous mode is off when RTK mode starts
			mAutonomousSwitchPreference.setChecked(!(boolean) newValue);
		}

		// The expression equals !newValue, so this mirrors the RTK branch above.
		if (preference.getKey().equals(getString(R.string.pref_key_switch_autonomous_mode))) {
			// Make sure that RTK mode is off when Autonomous mode starts
			mRtkSwitchPreference.setChecked((boolean)newValue ? false : true);
		}

		if (preference.getKey().equals(getString(R.string.pref_key_edit_text_fix_position_rms))) {
			mEditTextFixPositionRms.setSummary(newValue + " " + getString(R.string.meters));
		}

		if (preference.getKey().equals(getString(R.string.pref_key_list_fix_position_solution))) {
			mListPreferenceFixPositionSolution.setSummary(String.valueOf(newValue));
        	}

		// The stored model is removed with commit, so a model from the old vendor cannot remain
		// selected. The list is rebuilt from newValue rather than from preferences, because the
		// framework writes the new vendor only after this method returns.
		if (preference.getKey().equals(getString(R.string.pref_key_list_receiver_vendors))) {
			mListReceiverVendors.setSummary(ReceiverVendor.valueOf((String) newValue).displayedNameId);
			mListReceiverModels.setSummary(null);
			mSharedPreferences.edit().remove(getString(R.string.pref_key_list_receiver_models)).commit();
			mPopulateReceiverModelsList((String)newValue);
		}

		if (preference.getKey().equals(getString(R.string.pref_key_list_receiver_models))) {
			mListReceiverModels.setSummary(Receiver.valueOf((String) newValue).displayedNameId);
		}

		// Same reset as for receivers: clear the model summary, remove the stored model, and
		// rebuild the entries for the new vendor. toArray copies the list, so clearing
		// antennasList afterwards does not empty the entries.
		if (preference.getKey().equals(getString(R.string.pref_key_list_antenna_vendors))) {
			mListAntennaVendors.setSummary(String.valueOf(newValue));
			mListAntennaModels.setSummary("");
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			editor.remove(getString(R.string.pref_key_list_antenna_models)).commit();
			ArrayList<CharSequence> antennasList = mParseAntennas(String.valueOf(newValue));
			mListAntennaModels.setEntries(antennasList.toArray(new CharSequence[antennasList.size()]));
			mListAntennaModels.setEntryValues(antennasList.toArray(new CharSequence[antennasList.size()]));
			antennasList.clear();
		}

		// The boolean result of the calibration copy is not used; if the model is missing from the
		// XML, nothing is written.
		if (preference.getKey().equals(getString(R.string.pref_key_list_antenna_models))) {
			mListAntennaModels.setSummary(String.valueOf(newValue));
			mSaveAntennaCalibrationParams(String.valueOf(newValue));
		}
		return true;
	}

	/**
	 * Walks the antennas XML resource. Each vendor start tag sets needModels to 1 only when its
	 * first attribute equals newVendor, and every model start tag that follows adds its first
	 * attribute until the next vendor tag. For example, with vendor A (models a1, a2) and vendor B
	 * (model b1), asking for "B" returns [b1]. An unknown vendor returns an empty list. A parse
	 * error shows a toast and returns the models collected so far.
	 */
	private ArrayList<CharSequence> mParseAntennas(String newVendor) {
		ArrayList<CharSequence> antennas = new ArrayList<>();
		int needModels = 0;
		XmlResourceParser xmlPullParser = getResources().getXml(R.xml.antennas);
		try {
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// Get models from the antennas xml resource by vendor
				if (eventType == XmlPullParser.START_TAG) {
					if (xmlPullParser.getName().equals("vendor")) {
						if (xmlPullParser.getAttributeValue(0).equals(newVendor)) {
							needModels = 1;
						} else {
							needModels = 0;
						}
					}
				}
				if (needModels == 1) {
					if (eventType == XmlPullParser.START_TAG) {
						if (xmlPullParser.getName().equals("model")) {
							// Fill antennas list from file
							antennas.add(xmlPullParser.getAttributeValue(0));
						}
					}
				}
				eventType = xmlPullParser.next();
			}

		} catch (final Throwable e) {
			Toast.makeText(getActivity(), "Cannot load antenna calibration file for parsing. Error code 1001", Toast.LENGTH_SHORT).show();
			Log.d("Error", "from mParseAntennas()", e);
		} finally {
			xmlPullParser.close();
		}
		return antennas;
	}

	/**
	 * Finds the first model tag, under any vendor, whose first attribute equals antennaName. Its
	 * attributes 1 to 4 are stored by position as the g01, g01var, g02 and g02var preferences, so
	 * the attribute order in the XML matters. The break stops at the first match, so a model name
	 * repeated under another vendor uses the earlier entry. Returns true only when a match was
	 * written.
	 */
	private boolean mSaveAntennaCalibrationParams(String antennaName) {
		boolean result = false;
		XmlResourceParser xmlPullParser = null;
		try {
			xmlPullParser = getResources().getXml(R.xml.antennas);
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// Get parameters for certain antenna from file and write them to SharedPreferences
				if (eventType == XmlPullParser.START_TAG) {
					if (xmlPullParser.getName().equals("model")) {
						if (xmlPullParser.getAttributeValue(0).equals(antennaName)) {
							result = true;
							SharedPreferences.Editor editor = mSharedPreferences.edit();
							editor.putString(getString(R.string.pref_key_current_antenna_params_g01), xmlPullParser.getAttributeValue(1));
							editor.putString(getString(R.string.pref_key_current_antenna_params_g01var), xmlPullParser.getAttributeValue(2));
							editor.putString(getString(R.string.pref_key_current_antenna_params_g02), xmlPullParser.getAttributeValue(3));
							editor.putString(getString(R.string.pref_key_current_antenna_params_g02var), xmlPullParser.getAttributeValue(4));
							editor.commit();
							break;
						}
					}
				}
				eventType = xmlPullParser.next();
			}
		} catch (final Throwable e) {
			Toast.makeText(getActivity(), "Cannot load antenna calibration file for parsing. Error code 1002", Toast.LENGTH_SHORT).show();
			Log.d("Error", "from mSaveAntennaCalibrationParams()", e);
		} finally {
			if (xmlPullParser != null) {
				xmlPullParser.close();
			}
		}
		return result;
	}

	/**
	 * Entries are the localized display names and entry values are the enum constant names, both
	 * in enum declaration order. The stored value is therefore the constant name that onResume
	 * passes to valueOf.
	 */
	private void mPopulateReceiverVendorsList() {
		List<CharSequence> vendors = new LinkedList<CharSequence>();
		List<CharSequence> vendorsEnum = new LinkedList<CharSequence>();

		for (ReceiverVendor receiverVendor : ReceiverVendor.values()) {
			vendors.add(getString(receiverVendor.displayedNameId));
			vendorsEnum.add(receiverVendor.name());
		}

		mListReceiverVendors.setEntries(vendors.toArray(new CharSequence[vendors.size()]));
		mListReceiverVendors.setEntryValues(vendorsEnum.toArray(new CharSequence[vendors.size()]));
	}

	/**
	 * With no vendor stored, the model list is left as it is. A stored name that valueOf rejects
	 * is logged, and the entries and entry values are set to null.
	 */
	private void mPopulateReceiverModelsList() {
		String vendor = mSharedPreferences.getString(getString(R.string.pref_key_list_receiver_vendors), null);
		if (vendor != null) {
            try {
                ReceiverVendor vendorEnum = ReceiverVendor.valueOf(vendor);
                List<CharSequence> receivers = new LinkedList<CharSequence>();
                List<CharSequence> receiversEnum = new LinkedList<CharSequence>();

                for (Receiver receiver : Receiver.values()) {
                    if (receiver.getReceiverVendor() == vendorEnum) {
                        receivers.add(getString(receiver.displayedNameId));
                        receiversEnum.add(receiver.name());
                    }
                }
                mListReceiverModels.setEntries(receivers.toArray(new CharSequence[receivers.size()]));
                mListReceiverModels.setEntryValues(receiversEnum.toArray(new CharSequence[receivers.size()]));
            } catch(IllegalArgumentException e) {
                android.util.Log.e("error","no receiver set",e);
                mListReceiverModels.setEntries(null);
                mListReceiverModels.setEntryValues(null);
            }
		}
	}

	/**
	 * Same filtering as the no-argument version, but the vendor comes from the value just chosen.
	 * An unknown name only prints the stack trace and keeps the previous entries.
	 */
	private void mPopulateReceiverModelsList(String receiverVendorEnum) {
            try {
		ReceiverVendor vendorEnum = ReceiverVendor.valueOf(receiverVendorEnum);
		List<CharSequence> receivers = new LinkedList<CharSequence>();
		List<CharSequence> receiversEnum = new LinkedList<CharSequence>();

		for (Receiver receiver : Receiver.values()) {
			if (receiver.getReceiverVendor() == vendorEnum) {
				receivers.add(getString(receiver.displayedNameId));
				receiversEnum.add(receiver.name());
			}
		}
		mListReceiverModels.setEntries(receivers.toArray(new CharSequence[receivers.size()]));
		mListReceiverModels.setEntryValues(receiversEnum.toArray(new CharSequence[receivers.size()]));
            } catch(IllegalArgumentException e) {
                e.printStackTrace();
            }
	}

	@Override
	public void onNotifyException(int stringResId) {
		Toast.makeText(getActivity(), stringResId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Kept so that onItem can check that an item came from the contact-team dialog and not from
	 * another dialog.
	 */
	private SingleChoiceListDialog singleChoiceDialog;

    @Override
    public boolean onPreferenceClick(final Preference preference) {
        boolean result = true;
        if (preference.getKey().equalsIgnoreCase("pref_contact_team")) {
			// The subject choices come from R.array.mail_subjects. onItem indexes the same array
			// with the chosen position, so the two must stay aligned.
			singleChoiceDialog = new SingleChoiceListDialog(getActivity(),this,true,R.string.mail_subject,R.array.mail_subjects);
			singleChoiceDialog.show();

        } else if (preference.getKey().equalsIgnoreCase("pref_leave_a_review")) {
            String appPackageName = getActivity().getPackageName();
            // Opens the market page for this app's own package. NO_HISTORY keeps the store
            // activity out of the back stack, and MULTIPLE_TASK with NEW_DOCUMENT opens it as a
            // separate task.
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                    + appPackageName));
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                    | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            startActivity(marketIntent);
        }else {
            result = false;
        }

        return result;
    }

    /**
     * The dialog button callbacks do nothing; only onItem acts on the dialog.
     */
    @Override
    public void onCancel(AbstractDialog dialog) {

    }

    @Override
    public void onNeutral(AbstractDialog dialog) {

    }

    @Override
    public void onPositive(AbstractDialog dialog) {

    }

    @Override
    public void onNegative(AbstractDialog dialog) {

    }

    @Override
    public void onItem(AbstractDialog dialog, int which) {
		// Builds an email with the message/rfc822 type, the support address from resources, the
		// chosen subject, and a body holding the device and system info between "---" lines. It is
		// sent through a chooser with no title.
		if (dialog == singleChoiceDialog) {
			final Intent intent = new Intent(Intent.ACTION_SEND);

			intent.setType("message/rfc822");
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] {getResources().getString(R.string.support_mailto) });
			intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getStringArray(R.array.mail_subjects)[which]);
			intent.putExtra(Intent.EXTRA_TEXT, "---\n" + AndroidUtils.getDeviceAndSystemInfo() + '\n' + "---\n");

			final Intent mailer = Intent.createChooser(intent, null);
			startActivity(mailer);
		}
	}
}
