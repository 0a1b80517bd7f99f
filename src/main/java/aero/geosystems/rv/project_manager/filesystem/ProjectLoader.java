package aero.geosystems.rv.project_manager.filesystem;

import aero.geosystems.rv.shared.project_manager.ISettingsAccessor;
import aero.geosystems.rv.shared.project_manager.SettingsManager;
import aero.geosystems.rv.shared.project_manager.wrappers.Point;
import aero.geosystems.rv.shared.project_manager.wrappers.PointPattern;
import aero.geosystems.rv.shared.project_manager.wrappers.Project;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

/**
 * Reads and writes project files in the local Projects folder. The first line holds the project
 * name, description and antenna type (Project.FIELD_ order); every further line is one point as
 * Point.toString(CoordinateSystem) writes it. Names are passed without the file extension, in the
 * text encoding the settings name.
 */
public class ProjectLoader {

    private static final String LOGTAG = "ProjectLoader";

    /**
     * Names of the project files in the local Projects folder, without their extension.
     */
    public String[] receiverLocalProjectsList() {
        ArrayList<String> names = new ArrayList<>();
        File[] files = new File(PathComposer.getProjectPath()).listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                if (file.isFile() && name.endsWith(PathComposer.PROJECT_FILE_EXTENSION)) {
                    names.add(name.substring(0, name.length() - PathComposer.PROJECT_FILE_EXTENSION.length()));
                }
            }
        }
        return names.toArray(new String[names.size()]);
    }

    public boolean saveProjectToFile(String projectName, ArrayList<Point> points, Project project, Context context) {
        ISettingsAccessor settings = SettingsManager.getInstance();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(PathComposer.composeProjectPath(projectName)),
                settings.getProjectFileEncoding(context))) {
            writer.write(project.getProjectName() + PointPattern.SEPARATOR + project.getDescription()
                    + PointPattern.SEPARATOR + project.getAntennaType() + PointPattern.SEPARATOR + "\n");
            for (Point point : points) {
                writer.write(point.toString(settings.getSelectedCoordinateSystem(context)));
            }
            return true;
        } catch (Exception e) {
            Log.e(LOGTAG, "cannot save " + projectName, e);
            return false;
        }
    }

    /**
     * Returns null when the file cannot be read.
     */
    public Project loadProjectInfoFromFile(String projectName, Context context) {
        ArrayList<String[]> lines = readLines(projectName, context);
        if (lines == null || lines.isEmpty()) {
            return null;
        }
        String[] fields = lines.get(0);
        if (fields.length <= Project.FIELD_ANTENNA_TYPE) {
            return null;
        }
        Project project = new Project(valueOf(fields[Project.FIELD_PROJECT_NAME]),
                valueOf(fields[Project.FIELD_DESCRIPTION]), valueOf(fields[Project.FIELD_ANTENNA_TYPE]));
        project.setProjectFilename(projectName);
        return project;
    }

    /**
     * Returns null when the file cannot be read or a point line is malformed.
     */
    public ArrayList<Point> loadPointsFromFile(String projectName, Context context) {
        ArrayList<String[]> lines = readLines(projectName, context);
        if (lines == null || lines.isEmpty()) {
            return null;
        }
        ArrayList<Point> points = new ArrayList<>();
        try {
            for (String[] fields : lines.subList(1, lines.size())) {
                Point point = new Point();
                point.setId(fields[Point.FIELD_KEY_POINT_ID].equals("null") ? null : Integer.valueOf(fields[Point.FIELD_KEY_POINT_ID]));
                point.setPointName(valueOf(fields[Point.FIELD_POINT_NAME]));
                point.setTime(valueOf(fields[Point.FIELD_DATE_AND_TIME]));
                point.setLatitude(Double.valueOf(fields[Point.FIELD_LATITUDE]));
                point.setLongitude(Double.valueOf(fields[Point.FIELD_LONGITUDE]));
                point.setHeight(doubleOf(fields[Point.FIELD_HEIGHT]));
                point.setLatitudeSd(doubleOf(fields[Point.FIELD_RMS_LATITUDE]));
                point.setLongitudeSd(doubleOf(fields[Point.FIELD_RMS_LONGITUDE]));
                point.setHeightSd(doubleOf(fields[Point.FIELD_RMS_HEIGHT]));
                point.setSolutionType(fields[Point.FIELD_SOLUTION_TYPE]);
                point.setAntennaHeight(doubleOf(fields[Point.FIELD_ANTENNA_HEIGHT]));
                point.setNote(valueOf(fields[Point.FIELD_COMMENT]));
                point.setIconName(valueOf(fields[Point.FIELD_POINT_ICON]));
                points.add(point);
            }
        } catch (RuntimeException e) {
            Log.e(LOGTAG, "bad point line in " + projectName, e);
            return null;
        }
        return points;
    }

    private ArrayList<String[]> readLines(String projectName, Context context) {
        ArrayList<String[]> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                new FileInputStream(PathComposer.composeProjectPath(projectName)),
                SettingsManager.getInstance().getProjectFileEncoding(context)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.isEmpty()) {
                    lines.add(line.split(PointPattern.SEPARATOR, -1));
                }
            }
        } catch (Exception e) {
            Log.e(LOGTAG, "cannot read " + projectName, e);
            return null;
        }
        return lines;
    }

    /**
     * Point.toString writes an unset value as "null".
     */
    private static String valueOf(String field) {
        return field.equals("null") ? null : field;
    }

    private static Double doubleOf(String field) {
        return field.equals("null") ? null : Double.valueOf(field);
    }
}
