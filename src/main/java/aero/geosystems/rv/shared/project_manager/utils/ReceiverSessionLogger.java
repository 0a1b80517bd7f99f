package aero.geosystems.rv.shared.project_manager.utils;

import aero.geosystems.rv.shared.project_manager.SettingsManager;
import aero.geosystems.rv.shared.service.SurveyException;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Класс используется для того, чтобы отслеживать, были ли корректные запуск и останов сессии
 * получения замеров с приёмника, а также для формирования отчёта об измерениях
 */
public class ReceiverSessionLogger {

    /**
     * One instance is created at class load, and all callers share a single session state.
     */
    private static ReceiverSessionLogger instance = new ReceiverSessionLogger();

    //статус сессии получения данных с приёмника
    private boolean started;
    //время старта сессии (в милсек с начала компьютерной эры)
    private long startTime;
    //режим измерений: "auto", "rtk", "static"
    private String mode;
    //тип подключения к источнику коррекций
    private String corrType;
    //производитель и модель приёмника
    private String receiverVendor;
    private String receiverModel;

    private ReceiverSessionLogger() {
    }

    public static ReceiverSessionLogger getInstance() {
        return instance;
    }

    /**
     * Marks the session as started and records the current settings. Calling it again during a
     * session replaces the start time and settings.
     */
    public void startSession(Context context) {
        started = true;
        startTime = System.currentTimeMillis();
        // The first active mode wins, checked in the order autonomous, RTK, static. If none is
        // active, the mode is "unknown".
        if (SettingsManager.getInstance().isAutonomousModeActive(context)) mode = "auto";
        else if (SettingsManager.getInstance().isRtkModeActive(context)) mode = "rtk";
        else if (SettingsManager.getInstance().isStaticModeActive(context)) mode = "static";
        else mode = "unknown";
        receiverVendor = SettingsManager.getInstance().getReceiver(context).getReceiverVendor().name();
        receiverModel = SettingsManager.getInstance().getReceiver(context).name();
        // When the correction connection type cannot be read, the report shows "none" and the
        // session still starts.
        try {
            corrType = SettingsManager.getInstance().getCorrectionConnectionType(context).toString();
        } catch (SurveyException e) {
            corrType = "none";
            e.printStackTrace();
        }
    }

    /**
     * Builds the report from the recorded values and then clears them. A second call without a new
     * start returns null values.
     */
    public Map<String, String> finishSession() {
        Map<String, String> map = new HashMap<>(5);
        long deltaTimeMillis = System.currentTimeMillis() - startTime;
        // Whole minutes, truncated: 119 999 ms gives "1".
        long deltaTimeMinutes = deltaTimeMillis / 60_000L;
        map.put("mode", mode);
        map.put("duration", String.valueOf(deltaTimeMinutes));
        map.put("corrections", corrType);
        map.put("receiver vendor", receiverVendor);
        map.put("receiver model", receiverModel);
        // The reset runs after the values are put into the map, so the returned report keeps them.
        resetSession();
        return map;
    }

    public boolean isStarted() {
        return started;
    }

    private void resetSession() {
        started = false;
        startTime = 0L;
        mode = null;
        corrType = null;
        receiverVendor = null;
        receiverModel = null;
    }
}
