/*
 * Collects app-wide constants in a class with no state: server settings, string keys, request
 * codes, date patterns, relative storage paths and a fixed palette of pin icons. Its one method
 * scales a pin size by the display density of the given Context.
 */
package aero.geosystems.rv;

import aero.geosystems.rv.shared.project_manager.wrappers.PointIconModel;

import android.content.Context;

public class Config {

    public static final String ADDRESS = "app.vendor.example";
    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String APP_SECRET = "YOUR_APP_SECRET";
    public static final int PORT = 9090;
    /**
     * Sentinel for no index; ProjectManager uses it for no active project and for a failed project
     * insert, so real indices must be non-negative.
     */
    public static final int NULL_INDEX = -1;
    public static final String EXTRA_SELECTED_ITEM_ID = "selected_item_id";
    public static final String EXTRA_NAVIGATE_TO_POINT = "extra_point_id";
    public static final String EXTRA_PAGE_MODE = "page_mode";
    public static final String EXTRA_PROJECT_ID = "extra_project_id";
    public static final String EXTRA_BROWSE_DIR = "extra_browse_dir";
    public static final String EXTRA_DEVICE_ADDRESS = "device_address";
    public final static String EXTRA_DROPBOX_DOWNLOADED_FILENAME = "dropbox_downloaded_filename";
    public final static String EXTRA_SD_CARD_FILENAME = "sd_card_filename";
    public static final String PROJECT_MODE = "project_mode";
    public static final String RAW_MODE = "raw_mode";
    public static final String RINEX_MODE = "rinex_mode";
    /**
     * Request codes are distinct integers from 1 to 8, so any two can be told apart.
     */
    public static final int REQUEST_CODE_CONNECT_BT_DEVICE = 1;
    public static final int REQUEST_CODE_EDIT_PROJECT = 2;
    public static final int REQUEST_CODE_IMPORT_DROPBOX_FILE = 3;
    public static final int REQUEST_CODE_SELECT_PROJECT = 4;
    public static final int REQUEST_CODE_BROWSE_POINTS = 5;
    public static final int REQUEST_CODE_EDIT_POINT = 6;
    public static final int REQUEST_CODE_IMPORT_FILE_FROM_SD_CARD = 7;
    public static final int REQUEST_CODE_SETTINGS = 8;
    public static final String PROJECT_DATE_FORMAT = "yyyy-MM-dd HH:mm";
    public static final String POINT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Only digits and one underscore, so a formatted time fits inside a file name.
     */
    public static final String RAW_DATA_FILE_DATE_FORMAT = "yyyyMMdd_HHmmss";
    public static final String LICENCE_DATE_FORMAT = "yyyy-MM-dd";
    /**
     * Path pieces are concatenated: this one has slashes at both ends and the sub-paths below end
     * with one, so root + this + LOCAL_STATIC_PATH + LOCAL_STATIC_RAW_DATA_PATH gives
     * <root>/RV/Static/Raw/.
     */
    public static final String LOCAL_APPLICATION_DIRECTORY = "/RV/";
    public static final String LOCAL_PROJECT_FILES_PATH = "Projects/";
    public static final String LOCAL_STATIC_PATH = "Static/";
    public static final String LOCAL_STATIC_RAW_DATA_PATH = "Raw/";
    public static final String LOCAL_STATIC_RINEX_DATA_PATH = "RINEX/";
    public static final String LOCAL_TEMP = ".Temp/";
    public static final String DROPBOX_DIR_PROJECTS = "/Projects/";
    public static final String DROPBOX_DIR_STATIC_RAW = "/Raw/";
    public static final String DROPBOX_DIR_STATIC_RINEX = "/RINEX/";
    public static final String UPDATE_ADDRESS = "vendor.example";
    public static final String UPDATE_PATH = "/rv/last/";
    public static final String UPDATE_PACKAGE = "Rv.apk";
    public static final String UPDATE_RELEASENOTE = "releasenote_ru.xml";

    /**
     * Each entry's first argument equals its array position, 0 to 7, so an icon number can index
     * this array directly.
     */
    public static final PointIconModel[] sPointIcons = {
            new PointIconModel(0, "default", "pin_default"),
            new PointIconModel(1, "darkblue", "pin_darkblue"),
            new PointIconModel(2, "grey", "pin_gray"),
            new PointIconModel(3, "green", "pin_green"),
            new PointIconModel(4, "lightblue", "pin_lightblue"),
            new PointIconModel(5, "orange", "pin_orange"),
            new PointIconModel(6, "violet", "pin_violet"),
            new PointIconModel(7, "red", "pin_red")
    };

    // Scales the pin size by screen density (dpi)
    public static float getWhereIamPinResolution(Context context, float default_size){
        // Buckets by densityDpi: below 150 gives 0.75x, 150 to 199 gives 1x, 200 to 289 gives
        // 1.5x, and 290 or more gives 2x. For example, a default of 32 returns 48 at 240 dpi and
        // 64 at 320 dpi.
        if (context.getResources().getDisplayMetrics().densityDpi < 150)
            return default_size*=0.75f;

        if (context.getResources().getDisplayMetrics().densityDpi >= 150
                && context.getResources().getDisplayMetrics().densityDpi < 200)
            return default_size*=1f;

        if (context.getResources().getDisplayMetrics().densityDpi >= 200
                && context.getResources().getDisplayMetrics().densityDpi < 290)
            return default_size*=1.5f;

        if (context.getResources().getDisplayMetrics().densityDpi >= 290)
            return default_size*=2f;

        // The four ranges cover every int, so this line is never reached and only satisfies the
        // compiler.
        return default_size;
    }
}
