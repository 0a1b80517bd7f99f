package aero.geosystems.rv.shared.project_manager.utils;

import aero.geosystems.rv.BuildConfig;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * Build, device and network facts the app asks about.
 */
public class AndroidUtils {

    /**
     * False for every build, debug ones included: no build skips the licence library.
     */
    public static boolean isDevEdition(Context context) {
        return false;
    }

    public static boolean isDemo(Context context) {
        return "demo".equals(BuildConfig.FLAVOR);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Returns 0 when the package cannot be found.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static float dip2px(Context context, float dip) {
        return dip * context.getResources().getDisplayMetrics().density;
    }

    public static String getDeviceAndSystemInfo() {
        return "Device: " + Build.MANUFACTURER + " " + Build.MODEL + "\n"
                + "Android: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")\n"
                + "App: " + BuildConfig.APPLICATION_ID + " " + BuildConfig.VERSION_NAME;
    }
}
