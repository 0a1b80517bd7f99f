package aero.geosystems.rv.project_manager.filesystem;

import aero.geosystems.rv.Config;

import android.os.Environment;

/**
 * Local paths under external storage, joined from the Config parts: storage + "/RV/" + subpath.
 */
public class PathComposer {

    /**
     * Four characters with the dot, which the file browsers strip to get the project name back.
     */
    public static final String PROJECT_FILE_EXTENSION = ".csv";
    public static final String RAW_FILE_EXTENSION = ".raw";

    private static String getApplicationPath() {
        return Environment.getExternalStorageDirectory() + Config.LOCAL_APPLICATION_DIRECTORY;
    }

    public static String getProjectPath() {
        return getApplicationPath() + Config.LOCAL_PROJECT_FILES_PATH;
    }

    public static String getRawDirPath() {
        return getApplicationPath() + Config.LOCAL_STATIC_PATH + Config.LOCAL_STATIC_RAW_DATA_PATH;
    }

    public static String getRinexDirPath() {
        return getApplicationPath() + Config.LOCAL_STATIC_PATH + Config.LOCAL_STATIC_RINEX_DATA_PATH;
    }

    public static String composeProjectPath(String projectName) {
        return getProjectPath() + projectName + PROJECT_FILE_EXTENSION;
    }

    public static String composeRawFilePath(String fileName) {
        return getRawDirPath() + fileName + RAW_FILE_EXTENSION;
    }

    public static String composeRinexFilePath(String fileName) {
        return getRinexDirPath() + fileName;
    }
}
