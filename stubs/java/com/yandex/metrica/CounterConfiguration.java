// Stand-in for the Metrica analytics library's reporter settings: Counter's settings kept in a
// Bundle, which goes with every reported event.
package com.yandex.metrica;

import android.content.Context;
import android.os.Bundle;

public class CounterConfiguration {
    private final Bundle values = new Bundle();

    public CounterConfiguration() {
    }

    /** Reads the app's package once. */
    void a(Context context) {
        values.putString("package", context.getPackageName());
    }

    boolean p() {
        return values.containsKey("package");
    }

    /** Reads the app's version once. */
    void b(Context context) {
        String version = null;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception ignored) {
        }
        values.putString("app_version", version);
    }

    boolean q() {
        return values.containsKey("app_version");
    }

    /** Crashes are reported. */
    boolean f() {
        return values.getBoolean("report_crashes", true);
    }

    void a(boolean reportCrashes) {
        values.putBoolean("report_crashes", reportCrashes);
    }

    /** Marks a crash of the analytics process itself. */
    void d(boolean crashInService) {
        values.putBoolean("crash_in_service", crashInService);
    }

    /** Session timeout in seconds; an alive event goes out every half of it. */
    int c() {
        return values.getInt("session_timeout", 20);
    }

    void c(int sessionTimeout) {
        values.putInt("session_timeout", sessionTimeout);
    }

    void b(int maxReportsCount) {
        values.putInt("max_reports_count", maxReportsCount);
    }

    void a(int dispatchPeriodSeconds) {
        values.putInt("dispatch_period", dispatchPeriodSeconds);
    }

    /** Events are reported; when off they are dropped. */
    boolean h() {
        return values.getBoolean("reports_enabled", true);
    }

    void b(boolean reportsEnabled) {
        values.putBoolean("reports_enabled", reportsEnabled);
    }

    void a(Context context, String apiKey) {
        values.putString("api_key", apiKey);
    }

    void c(String appVersion) {
        values.putString("app_version", appVersion);
    }

    void a(double latitude, double longitude) {
        values.putDouble("latitude", latitude);
        values.putDouble("longitude", longitude);
    }

    void c(boolean trackLocation) {
        values.putBoolean("track_location", trackLocation);
    }

    /** Native crashes are reported: there is no native crash reporting here. */
    boolean g() {
        return false;
    }

    Bundle r() {
        return new Bundle(values);
    }
}
