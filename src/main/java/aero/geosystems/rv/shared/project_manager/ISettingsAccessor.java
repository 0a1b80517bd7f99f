/*
 * Declares the settings access the app relies on: reading and saving preference values by key,
 * plus typed lookups for receiver, antenna, corrections, survey mode, coordinate system, sounds
 * and map display. All but three methods take an Android Context for reaching stored settings;
 * getReceiverConnectionType and the two API-key getters take none.
 */
package aero.geosystems.rv.shared.project_manager;

import aero.geosystems.rv.shared.project_manager.wrappers.AbstractCorrectionConnection;
import aero.geosystems.rv.shared.project_manager.wrappers.CoordinateSystem;
import aero.geosystems.rv.shared.project_manager.wrappers.CorrectionType;
import aero.geosystems.rv.shared.project_manager.wrappers.Receiver;
import aero.geosystems.rv.shared.project_manager.wrappers.ReceiverConnectionType;
import aero.geosystems.rv.shared.project_manager.wrappers.RinexGenerationInterval;
import aero.geosystems.rv.shared.project_manager.wrappers.SettingsException;
import aero.geosystems.rv.shared.project_manager.wrappers.StaticRecordInterval;
import aero.geosystems.rv.shared.service.SolutionType;
import aero.geosystems.rv.shared.service.SurveyException;

import android.content.Context;

public interface ISettingsAccessor {

    /**
     * The two overloads differ only in the type of the value read and of the default passed;
     * saveInSharedPreference mirrors them with String and boolean.
     */
    String getFromSharedPreference(Context context, String key, String defValue);

    boolean getFromSharedPreference(Context context, String key, boolean defValue);

    /**
     * IllegalStateException is unchecked, so declaring it here tells callers about the failure
     * without forcing them to catch it.
     */
    float[] getAllAntennaOffsets(Context context) throws IllegalStateException;

    /**
     * Overload that looks offsets up for a named antenna instead of taking the name from settings.
     */
    float[] getAllAntennaOffsets(Context context, String antennaName);

    /**
     * Returns nothing; the outcome is conveyed only by whether SettingsException is thrown.
     */
    void hasValidSettings(Context context) throws SettingsException;

    int getEvaluationMask(Context context);

    Double getRmsForFixing(Context context);

    String getAntennaName(Context context);

    CorrectionType getCorrectionType(Context context);

    ReceiverConnectionType getReceiverConnectionType();

    Receiver getReceiver(Context context);

    String getLicCode(Context context);

    boolean isAutoSwitchToPreciseNavi(Context context);

    boolean isAutonomousModeActive(Context context);

    boolean isStaticModeActive(Context context);

    boolean isRtkModeActive(Context context);

    String getProjectFileEncoding(Context context);

    boolean playSoundObtainingOrLosingFixedSolution(Context context);

    boolean playSoundPointFixation(Context context);

    //Время записи точки
    StaticRecordInterval getStaticRecordInterval(Context context);

    //Интервал для генерации RINEX файла
    RinexGenerationInterval getRinexGenerationInterval(Context context);

    //Устанавливаются ли в рисовании на карте названия точек
    boolean showPointNamesOnMap(Context context);

    String getSelectedCoordinateSystemLabel(Context context);

    CoordinateSystem getSelectedCoordinateSystem(Context context);

    String getPhoneNumberForExternalGsmModem(Context context);

    boolean isCompassActive(Context context);

    String getReceiverBtAddress(Context context);

    String getAppmetrikaApiKey();

    String getFlurryApiKey();

    /**
     * As with getAllAntennaOffsets, the declared IllegalStateException documents a failure case
     * without obliging callers to catch it.
     */
    SolutionType getSolutionTypeForFixing(Context context) throws IllegalStateException;

    void saveInSharedPreference(Context context, String key, String value);

    void saveInSharedPreference(Context context, String key, boolean value);

    /**
     * Write counterpart to isCompassActive.
     */
    void setCompassActive(Context context, boolean isActive);

    boolean isAntennaSpecified(Context context);

    /**
     * Unlike most lookups here, this one declares SurveyException, so callers must be ready for it
     * to fail.
     */
    AbstractCorrectionConnection getCorrectionConnectionType(Context context) throws SurveyException;

    boolean sendNmea2Caster(Context context);

    boolean isGloEnable(Context context);

    String getGsmModuleModel(Context context);

}
