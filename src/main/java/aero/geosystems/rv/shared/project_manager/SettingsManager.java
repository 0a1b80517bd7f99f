/*
 * Reads and writes the app's survey settings in the default SharedPreferences, turning stored
 * strings and booleans into enums, numbers and correction-connection objects. One eagerly built
 * instance is handed out through getInstance as an ISettingsAccessor. Every method takes a Context
 * and fetches the preferences again, so no values are cached in fields. hasValidSettings reuses
 * the receiver, Bluetooth, mode and correction getters plus the native licence check to build one
 * combined error. getCorrectionConnectionType picks one of the private connection builders by
 * switch precedence, and each builder checks its own required keys. Antenna offsets come either
 * from stored strings or from the bundled antennas XML, which is cached back into preferences;
 * both paths are parsed by mParseCalibration.
 */
package aero.geosystems.rv.shared.project_manager;

import aero.geosystems.rv.shared.R;
import aero.geosystems.rv.shared.project_manager.wrappers.AbstractCorrectionConnection;
import aero.geosystems.rv.shared.project_manager.wrappers.CoordinateSystem;
import aero.geosystems.rv.shared.project_manager.wrappers.CorrectionType;
import aero.geosystems.rv.shared.project_manager.wrappers.CsdViaExternalModem;
import aero.geosystems.rv.shared.project_manager.wrappers.CsdViaReceiver;
import aero.geosystems.rv.shared.project_manager.wrappers.GsmModuleTopcon;
import aero.geosystems.rv.shared.project_manager.wrappers.NtripViaController;
import aero.geosystems.rv.shared.project_manager.wrappers.NtripViaReceiver;
import aero.geosystems.rv.shared.project_manager.wrappers.Receiver;
import aero.geosystems.rv.shared.project_manager.wrappers.ReceiverConnectionType;
import aero.geosystems.rv.shared.project_manager.wrappers.RinexGenerationInterval;
import aero.geosystems.rv.shared.project_manager.wrappers.SettingsException;
import aero.geosystems.rv.shared.project_manager.wrappers.StaticRecordInterval;
import aero.geosystems.rv.shared.rvps.NativeManager;
import aero.geosystems.rv.shared.service.SolutionType;
import aero.geosystems.rv.shared.service.SurveyException;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import java.util.Arrays;

import org.xmlpull.v1.XmlPullParser;

public class SettingsManager implements ISettingsAccessor {

	/**
	 * Created when the class loads; the private constructor means this stays the only instance,
	 * and callers reach it only through the ISettingsAccessor type.
	 */
	private static SettingsManager instance = new SettingsManager();

	/**
	 * Selects which of two key strings the two API-key getters return; nothing in this class
	 * assigns it.
	 */
	private static boolean GP_VERSION = true;

	private SettingsManager() {
	}

	public static ISettingsAccessor getInstance() {
		return instance;
	}

	@Override
	public void hasValidSettings(Context context) throws SettingsException {
		StringBuilder stringBuilder = new StringBuilder();
		if (getReceiver(context) == null) {
			stringBuilder.append("• ").append(
					context.getString(R.string.setting_receiver)).append("\n");
		}

		if (getReceiverBtAddress(context) == null) {
			stringBuilder.append("• ").append(
					context.getString(R.string.setting_receiver_bluetooth)).append("\n");
		}

		// At least one of RTK or autonomous mode must be on. Autonomous defaults to true when its
		// key was never stored, so on a fresh install this bullet is not added.
		if (!(this.isRtkModeActive(context) || this.isAutonomousModeActive(context))) {
			stringBuilder.append("• ").append(
					context.getString(R.string.setting_occupation_mode)).append("\n");
		}

		// The connection object is discarded; the call is made only so the chosen builder's
		// SurveyException can name the missing connection settings, and its localized message
		// becomes the bullet.
		if (this.isRtkModeActive(context)) {
			try {
				this.getCorrectionConnectionType(context);
			} catch (SurveyException e) {
				stringBuilder.append("• ").append(e.getMessage(context))
						.append("\n");
			}
		}

		// A SurveyException from the licence check is only logged, so a failing check adds no
		// bullet. The licence bullet has no trailing newline because it is the last one that can
		// be appended.
		try {
			if (!NativeManager.getInstance(context).isRegistered()) {
				stringBuilder.append("• ").append(
						context.getString(R.string.setting_licence));
			}
		} catch (SurveyException e) {
            Log.e("error", e.getMessage(), e);
        }

		// If there is some text in string builder instance, it means
		// that settings must be checked out and an exception must be thrown
		if (stringBuilder.length() > 0) {
			// The thrown message is the localized bad-settings text, a blank line, then the
			// bullets, e.g. "<bad settings>\n\n• <receiver>\n• <bluetooth>\n".
			throw new SettingsException(context.getString(
					R.string.bad_settings) + "\n\n" + stringBuilder.toString());
		}
	}

	@Override
	public String getLicCode(Context context) {
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		// Returns an empty string, not null, when no code has been stored.
		String licCodeValue = sharedPrefs.getString("pref_key_edit_text_lic_code", "");

		return licCodeValue;
	}

	@Override
	public String getReceiverBtAddress(Context context) {
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);
		// A null default lets hasValidSettings tell that no address has ever been stored.
		return sPref.getString(context
				.getString(R.string.pref_key_last_successful_bt_address), null);
	}

	@Override
	public boolean isRtkModeActive(Context context) {
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);

		return sPref.getBoolean(context.getString(R.string.pref_key_switch_rtk_mode), false);
	}

	@Override
	public boolean sendNmea2Caster(Context context) {
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Defaults to true, so NMEA is sent unless explicitly turned off; both NTRIP builders read
		// it through this method.
		return sharedPrefs.getBoolean("pref_key_ntrip_controller_send_nmea_to_caster", true);
	}

	@Override
	public boolean isAutonomousModeActive(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Defaults to true, unlike the RTK switch, so a never-touched install counts as
		// autonomous.
		return sharedPreferences.getBoolean(context.getString(R.string.pref_key_switch_autonomous_mode), true);
	}

	@Override
	public boolean isStaticModeActive(Context context) {
        // Always false; no preference is read.
        return false;
	}

	@Override
	public RinexGenerationInterval getRinexGenerationInterval(Context context) {
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);

        String result =  sPref.getString("pref_rinex_record_interval", RinexGenerationInterval.RINEX_GENERATION_INTERVAL_DEFAULT.name());
		// Stored as the enum's name(); valueOf throws IllegalArgumentException for an unknown
		// stored name, which is not caught here.
		return RinexGenerationInterval.valueOf(result);
	}

	@Override
	public StaticRecordInterval getStaticRecordInterval(Context context) {
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);

        String result =  sPref.getString("pref_static_record_interval", StaticRecordInterval.STATIC_RECORD_INTERVAL_DEFAULT.name());
        return StaticRecordInterval.valueOf(result);
	}

	@Override
	public ReceiverConnectionType getReceiverConnectionType() {
		// Fixed value; no preference or context is involved.
		return ReceiverConnectionType.BLUETOOTH;
	}

	@Override
	public Receiver getReceiver(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);

		String receiverModel = sharedPreferences.getString(context
				.getString(R.string.pref_key_list_receiver_models), "");

		Receiver receiver = null;
		try {
			// An empty or unknown model name makes valueOf throw, and the catch leaves receiver
			// null, which hasValidSettings reports as a missing receiver.
			receiver = Receiver.valueOf(receiverModel);
		} catch (IllegalArgumentException e) {
        }
        return receiver;
	}

	@Override
	public String getGsmModuleModel(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

		String gsmModel = sharedPreferences.getString(
				"pref_list_pref_gsm_module_model",
				GsmModuleTopcon.SATEL.name());

		// The stored enum name, SATEL when unset, is mapped back to the constant, and that
		// constant's model field is returned rather than the name.
		return GsmModuleTopcon.valueOf(gsmModel).model;
	}

    @Override
	public AbstractCorrectionConnection getCorrectionConnectionType(Context context)
			throws SurveyException {
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);

        // At least one of the four correction switches must be on; otherwise the generic
        // lack-of-settings error is thrown before any builder runs.
        if (!(sPref.getBoolean("pref_key_switch_correction_receive_csd_receiver", false) ||
                sPref.getBoolean("pref_key_switch_correction_receive_ntrip_controller", false) ||
				sPref.getBoolean("pref_key_switch_correction_receive_csd_modem", false) ||
				sPref.getBoolean("pref_key_switch_correction_receive_ntrip_receiver", false))) {
            throw new SurveyException(SurveyException.E_SETTINGS_LACK_OF_SETTINGS);
        }

		// When several correction switches are on, the CSD-via-receiver switch takes precedence,
		// then NTRIP via controller, then the CSD modem, then NTRIP via receiver.
		return (sPref.getBoolean("pref_key_switch_correction_receive_csd_receiver", false) ? _getCsdViaReceiver(context) : (sPref
				.getBoolean("pref_key_switch_correction_receive_ntrip_controller", false) ? _getNtripViaController(context) : (sPref
				.getBoolean("pref_key_switch_correction_receive_csd_modem", false) ? _getCsdViaExternalModem(context) : _getNtripViaReceiver(context))));

	}

	@Override
	public CorrectionType getCorrectionType(Context context) {
		CorrectionType type = null;

		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		String corrType = sharedPreferences.getString(context.getString(R.string.pref_key_caster_mountpoint_correction_type), null);

		// A missing value is treated as RTCM 3; any string other than "RTCM 3" or "RTCM 2" leaves
		// the result null.
		if (corrType == null || corrType.equals("RTCM 3")) {
			type = CorrectionType.RTCM3;
		} else if (corrType.equals("RTCM 2"))  {
			type = CorrectionType.RTCM2;
		}
		return type;
	}

	@Override
	public Double getRmsForFixing(Context context) {
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);

		// The RMS threshold is stored as text with "0.05" as its default; non-numeric text makes
		// parseDouble throw NumberFormatException to the caller.
		String rms = sPref.getString(context.getString(R.string.pref_key_edit_text_fix_position_rms), "0.05");

		return (rms == null ? null : Double.valueOf(Double.parseDouble(rms)));
	}

	@Override
	public SolutionType getSolutionTypeForFixing(Context context) {
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);

        String solType = sPref.getString(context.getString(R.string.pref_key_list_fix_position_solution), "FIXED");

		// "DGPS" in any case is an alias rewritten to DIFFERENTIAL's string form, so the loop
		// below then matches DIFFERENTIAL.
		if (solType.equalsIgnoreCase("DGPS")) {
			solType = SolutionType.DIFFERENTIAL.toString();
		}

		// Matching is case-insensitive against each constant's toString, so a stored "fixed" and
		// "FIXED" both match the same constant.
		for (SolutionType type : SolutionType.values()) {
			if (type.toString().equalsIgnoreCase(solType)) {
				return type;
			}
		}

		// Reached when the stored text matches no constant.
		return null;
	}

	@Override
	public String getPhoneNumberForExternalGsmModem(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPreferences.getString("pref_edit_text_csd_modem_number", null);
	}

	@Override
	public boolean isAntennaSpecified(Context context) {
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);

        // True only when a vendor is stored and is not the localized "none" entry, compared
        // case-insensitively, and a model is also stored.
        return !((sPref.getString(context
				.getString(R.string.pref_key_list_antenna_vendors), "").equalsIgnoreCase((context.getString(R.string.none))))
                || sPref.getString(context.getString(R.string.pref_key_list_antenna_vendors), null) == null
				|| sPref.getString(context.getString(R.string.pref_key_list_antenna_models), null) == null);
	}

	@Override
	public String getAntennaName(Context context) {
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);

        return sPref.getString(context.getString(R.string.pref_key_list_antenna_models), "");
	}

	@Override
	public float[] getAllAntennaOffsets(Context context) throws IllegalStateException {
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);

        StringBuilder stringBuilder = new StringBuilder();
		// The four stored groups are joined with single spaces in the fixed order g01, g01var,
		// g02, g02var, the same layout the XML path caches.
		stringBuilder.append(sPref.getString(context.getString(R.string.pref_key_current_antenna_params_g01), ""));
		stringBuilder.append(" ");
		stringBuilder.append(sPref.getString(context.getString(R.string.pref_key_current_antenna_params_g01var), ""));
		stringBuilder.append(" ");
		stringBuilder.append(sPref.getString(context.getString(R.string.pref_key_current_antenna_params_g02), ""));
		stringBuilder.append(" ");
		stringBuilder.append(sPref.getString(context.getString(R.string.pref_key_current_antenna_params_g02var), ""));

		// If all four are empty the joined text is three spaces, which trims to empty, so this
		// throws instead of parsing.
		if(stringBuilder.toString().trim().equals("")) {
			throw new IllegalStateException("Smth wrong with antenna offsets");
		}

		return mParseCalibration(stringBuilder.toString());
	}

	@Override
	public float[] getAllAntennaOffsets(Context context, String descriptor) {
		Log.d("5", "antenna descriptor " + descriptor);
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);

		// The descriptor resolved last time is stored with its parameters, so a repeat request for
		// the same antenna is parsed from preferences without reading the XML.
		String baseAntennaDescriptor = sPref. getString(context
				.getString(R.string.pref_key_base_antenna_descriptor), null);

		if (baseAntennaDescriptor != null && baseAntennaDescriptor.equals(descriptor)) {
			return mParseCalibration(sPref.getString(context
					.getString(R.string.pref_key_base_antenna_calibration_params), null));
		}

		try {
			// Scans the antennas XML resource for a model element whose first attribute equals the
			// descriptor; attributes at positions 1 to 4 are taken as the four parameter groups,
			// so the attribute order in the file matters.
			XmlPullParser parser = context.getResources().getXml(R.xml.antennas);
			int event = parser.getEventType();

			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					if (parser.getName().equals("model") && parser.getAttributeValue(0).equals(descriptor)) {
						SharedPreferences.Editor editor = sPref.edit();

						StringBuilder stringBuilder = new StringBuilder();
						stringBuilder.append(parser.getAttributeValue(1));
						stringBuilder.append(" ");
						stringBuilder.append(parser.getAttributeValue(2));
						stringBuilder.append(" ");
						stringBuilder.append(parser.getAttributeValue(3));
						stringBuilder.append(" ");
						stringBuilder.append(parser.getAttributeValue(4));

						// Both the parameters and their descriptor are written, so the next call
						// with this descriptor takes the fast path above; commit writes
						// synchronously.
						editor.putString(context.getString(R.string.pref_key_base_antenna_calibration_params), stringBuilder.toString());
						editor.putString(context.getString(R.string.pref_key_base_antenna_descriptor), descriptor);
						editor.commit();

						Log.d("5", "baseAntennaDescriptor == null " + Arrays.toString(mParseCalibration(stringBuilder.toString())));

						return mParseCalibration(stringBuilder.toString());
					}
				}
				event = parser.next();
			}

		} catch (Throwable t) {
			Toast.makeText(context, "Cannot load antenna calibration file for parsing. Error code 1002", Toast.LENGTH_SHORT).show();
			Log.e("5", t.toString());
		}
		return null;
	}

	@Override
	public int getEvaluationMask(Context context) {
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);

        // The mask is stored as text and parsed to int with "0" as its default; non-numeric text
        // throws NumberFormatException.
        return Integer.parseInt(sPref.getString(context.getString(R.string.pref_key_elevation_mask),"0"));
	}

	@Override
	public boolean isGloEnable(Context context) {
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);

        // GLONASS use defaults to on.
        return sPref.getBoolean(context.getString(R.string.pref_key_is_glo_enable), true);
	}

	private float[] mParseCalibration(String calibration) {
		if (calibration == null) {
			return null;
		}

		// Splits on single whitespace characters and fills a 44-slot array from index 0; slots
		// past the last token stay 0, e.g. "1.5 2 3" gives [1.5, 2.0, 3.0, 0, …].
		String[] offsets = calibration.split("\\s");
		float[] offsetsFloat = new float[44];

		int i = 0;
		for (String s : offsets) {
			offsetsFloat[i] = Float.parseFloat(s);
			i++;
		}

		return offsetsFloat;
	}

	@Override
	public boolean isAutoSwitchToPreciseNavi(Context context) {
		SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);

		// Defaults to off when never set.
		return sPref.getBoolean(context.getString(R.string.pref_key_switch_auto_switch_mode_over_to_precise_navi),
				false);
	}

	@Override
	public boolean isCompassActive(Context context) {
		SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);

		// Compass defaults to on; setCompassActive below writes the same key.
		return sPref.getBoolean(context.getString(R.string.pref_key_is_compass_active), true);
	}

	@Override
	public void setCompassActive(Context context, boolean isActive) {
		final SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);

		// commit writes synchronously, so a read right after this call sees the new value.
		sPref.edit().putBoolean(context.getString(R.string.pref_key_is_compass_active), isActive).commit();
	}

	@Override
	public boolean showPointNamesOnMap(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("pref_key_points_names_on_map",false);
	}

	@Override
	public boolean playSoundPointFixation(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("pref_key_sound_point_fixation", true);
	}

	@Override
	public boolean playSoundObtainingOrLosingFixedSolution(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("pref_key_sound_fixed_solution", true);
	}

    @Override
    public String getProjectFileEncoding(Context context) {
        // Default charset name for project files when none is chosen.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("pref_key_text_encoding", "windows-1251");
    }

    @Override
    public String getSelectedCoordinateSystemLabel(Context context) {
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);
        // Stored as a CoordinateSystem constant name, defaulting to CS_WGS_84's name.
        return sPref.getString("pref_key_coordinate_systems", CoordinateSystem.CS_WGS_84.name());
    }

    @Override
    public CoordinateSystem getSelectedCoordinateSystem(Context context) {
        // valueOf throws IllegalArgumentException if the stored label names no constant.
        return CoordinateSystem.valueOf(getSelectedCoordinateSystemLabel(context));
    }

	private CsdViaReceiver _getCsdViaReceiver(Context context) throws SurveyException {
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);

		String phone = sPref.getString("pref_edit_text_csd_receiver_number", null);
		String pin = sPref.getString("pref_edit_text_csd_receiver_pin_code", null);

		// Both phone number and PIN must be stored; either missing raises the CSD-via-receiver
		// error.
		if (phone == null || pin == null) {
			throw new SurveyException(SurveyException.E_SETTINGS_CSD_VIA_RCV);
		}

		return new CsdViaReceiver(phone, pin);
	}

	private NtripViaReceiver _getNtripViaReceiver(Context context) throws SurveyException {
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);

        String casterAddress = sPref.getString("pref_key_ntrip_receiver_caster_address", null);
        int casterPort = _getCasterPort(sPref, "pref_key_ntrip_receiver_caster_port");
        String mountPoint = sPref.getString("pref_key_ntrip_receiver_caster_mountpoint_mountpoint", null);

		// The receiver's caster, port and mountpoint are required; no login or GPRS values are
		// stored for it.
		if (casterAddress == null || casterPort == 0 || mountPoint == null) {
			throw new SurveyException(SurveyException.E_SETTINGS_LACK_OF_SETTINGS);
		}

		// Login fields and several trailing arguments are passed as null; the mountpoint
		// identifier and format are read but not required, so they may also be null.
		return new NtripViaReceiver(casterAddress, casterPort, null, null, mountPoint,
				sPref.getString("pref_receiver_caster_mountpoint_identifier", null),
				sPref.getString("pref_receiver_caster_mountpoint_format", null),
				this.sendNmea2Caster(context), null, null, null, null, null);
	}

	private Object _getUhfViaReceiver(Context context) {
		throw new UnsupportedOperationException("Not implemented yet");
	}

	private NtripViaController _getNtripViaController(Context context) throws SurveyException {
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);

        String casterAddress = sPref.getString("pref_key_ntrip_controller_caster_address", null);
        int casterPort = _getCasterPort(sPref, "pref_key_ntrip_controller_caster_port");
        String userName = sPref.getString("pref_key_ntrip_controller_caster_username", null);
        String userPassword = sPref.getString("pref_key_ntrip_controller_user_password", null);
        String mountPoint = sPref.getString(context.getString(R.string.pref_key_caster_mountpoint_mountpoint), null);
        String mountpointIdentifier = sPref.getString(context.getString(R.string.pref_key_caster_mountpoint_identifier), null);
        String mountpointFormat = sPref.getString(context.getString(R.string.pref_key_caster_mountpoint_format), null);
        boolean sendNmea = this.sendNmea2Caster(context);

		// All seven values are required, and a port of 0 from _getCasterPort counts as missing.
		// The mountpoint keys come from string resources, unlike the literal caster keys.
		if (casterAddress == null || casterPort == 0 || userName == null || userPassword == null || mountPoint == null || mountpointIdentifier == null || mountpointFormat == null) {
			throw new SurveyException(SurveyException.E_SETTINGS_NTRIP_VIA_CONTRL);
		}

		// The NMEA flag is read before validation but carries no requirement; it always has a
		// value.
		return new NtripViaController(casterAddress, casterPort, userName, userPassword, mountPoint, mountpointIdentifier, mountpointFormat, sendNmea);
	}

	/**
	 * The port is stored as a string. A missing value, like empty or non-numeric text, gives 0,
	 * which the callers treat as missing.
	 */
	private int _getCasterPort(SharedPreferences sPref, String key) {
		try {
			// e.g. a stored "2101" gives 2101, while "" or "abc" makes parseInt throw and gives 0.
			return Integer.parseInt(sPref.getString(key, "0"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private Object _getCsdViaController(Context context) {
		throw new UnsupportedOperationException("Not implemented yet");
	}

	private CsdViaExternalModem _getCsdViaExternalModem(Context context) throws SurveyException {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        String phone = sharedPreferences.getString("pref_edit_text_csd_modem_number", null);
        String port = sharedPreferences.getString("pref_edit_text_csd_modem_port", null);
        String portSpeed = sharedPreferences.getString("pref_edit_text_csd_modem_port_speed", null);
		String corr = sharedPreferences.getString("pref_key_csd_external_modem_correction_type", null);
        // Phone, port, port speed and correction type are all required; any null raises the
        // external-modem error.
        if (phone == null || port == null || portSpeed == null || corr == null) {
            throw new SurveyException(SurveyException.E_SETTINGS_CSD_VIA_EXTERNAL_MODEM);
        }

		// The second constructor argument is always null here.
		return new CsdViaExternalModem(phone, null, port, portSpeed, corr);
	}

	@Override
	public String getFlurryApiKey() {
		// Chooses between the two key strings by GP_VERSION; getAppmetrikaApiKey below follows the
		// same rule.
		return GP_VERSION ? "FLURRY_API_KEY_GP" : "FLURRY_API_KEY_OTHER";
	}

	@Override
	public String getAppmetrikaApiKey() {
		return GP_VERSION ? "APPMETRICA_API_KEY_GP" : "APPMETRICA_API_KEY_OTHER";
	}

	@Override
	public void saveInSharedPreference(Context context, String key, String value) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value).commit();
	}

	@Override
	public String getFromSharedPreference(Context context, String key, String defaultValue) {
		// Counterpart of the string writer, with the caller supplying the default.
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPreferences.getString(key, defaultValue);
	}

	@Override
	public void saveInSharedPreference(Context context, String key, boolean value) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(key, value).commit();
	}

	@Override
	public boolean getFromSharedPreference(Context context, String key, boolean defaultValue) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPreferences.getBoolean(key, defaultValue);
	}

}
