/*
 * Stores survey projects and their measured points in a local SQLite database with two tables,
 * where each point row carries the _id of its project. The constructor only builds a
 * DatabaseHelper; open() must be called before the query, insert, update and delete methods, since
 * they all use the db handle it sets, and close() releases that handle. Reads turn cursor rows
 * into Point and Project objects through loadPoint(Cursor) and loadProjectData. Writes go the
 * other way through preparePointValues and prepareProjectValue, which use the same column-to-field
 * mapping, so a saved object loads back with the same values.
 */
package aero.geosystems.rv.project_manager.database;

import aero.geosystems.rv.shared.project_manager.wrappers.Point;
import aero.geosystems.rv.shared.project_manager.wrappers.Project;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.sql.SQLException;
import java.util.ArrayList;

public class DatabaseAdapter {

    protected static final String PROJECTS_TABLE = "projects_table";
    protected static final String POINTS_TABLE = "points_table";
    public static final String PROJECT_NAME = "project_name";
    protected static final String PROJECT_DESCRIPTION = "project_description";
    protected static final String PROJECT_FILENAME = "project_filename";
    protected static final String PROJECT_ANTENNA_TYPE = "antenna_type";
    protected static final String PROJECT_SYNCRONISE = "project_syncronise";

    protected static final String KEY_ID_POINT = "_id";
    /**
     * Holds the _id of the owning row in the projects table; every per-project query filters on
     * this column.
     */
    protected static final String POINT_PROJECT_ID = "point_project";
    /**
     * Still created, written and read: isPointExists and getLastPointIndex match or return this
     * text column.
     */
    @Deprecated
    protected static final String POINT_ID = "point_id";
    protected static final String POINT_NAME = "point_name";
    protected static final String POINT_TIME = "point_time";
    protected static final String POINT_RTK_LATITUDE = "point_rtk_latitude";
    protected static final String POINT_RTK_LONGITUDE = "point_rtk_longitude";
    protected static final String POINT_RTK_HEIGHT = "point_rtk_height";
    protected static final String POINT_SOLUTION_TYPE = "point_solution_type";
    protected static final String POINT_LATITUDE = "point_latitude";
    protected static final String POINT_LONGITUDE = "point_longitude";
    protected static final String POINT_HEIGHT = "point_height";
    protected static final String POINT_ICON_ID = "point_icon_id";
    protected static final String POINT_PREFIX = "point_prefix";
    protected static final String POINT_COMMENT = "point_note";
    protected static final String POINT_ANTENNA_HEIGHT = "point_antenna_height";
    /**
     * Same column name as KEY_ID_POINT; each table has its own autoincrement _id.
     */
    protected static final String KEY_ID_PROJECT = "_id";
    /** Constant database parameter */
    protected static final String DATABASE_NAME = "ProjectsDatabase.db";
    /**
     * Passed to DatabaseHelper; raising it makes onUpgrade drop and recreate both tables the next
     * time a handle is opened.
     */
    protected static final int DATABASE_VERSION = 1;
    private final Context mContext;

    private DatabaseHelper dbHelper;
    /**
     * Set by open(); null before it.
     */
    private SQLiteDatabase db;

    /*<------------ Tables create query ------------>*/
    protected static final String PROJECTS_CREATE_TABLE = "CREATE TABLE " + PROJECTS_TABLE + " (" +
            KEY_ID_PROJECT + " integer primary key autoincrement, " +
            PROJECT_NAME + " text, " +
            PROJECT_DESCRIPTION + " text, " +
            PROJECT_FILENAME + " text, " +
            PROJECT_ANTENNA_TYPE + " integer, " +
            PROJECT_SYNCRONISE + " integer" +
            ");";
    /**
     * The rtk columns hold the values Point exposes as latitudeSd, longitudeSd and heightSd, as
     * the mappings in loadPoint and preparePointValues show.
     */
    protected static final String POINTS_CREATE_TABLE = "CREATE TABLE " + POINTS_TABLE + " (" +
            KEY_ID_POINT + " integer primary key autoincrement, " +
            POINT_PROJECT_ID + " integer REFERENCES " + PROJECTS_TABLE + " (" + KEY_ID_PROJECT + ")," +
            POINT_ID + " text, " +
            POINT_NAME + " text, " +
            POINT_ICON_ID + " text, " +
            POINT_TIME + " text," +
            POINT_LATITUDE + " real," +
            POINT_LONGITUDE + " real," +
            POINT_HEIGHT + " real," +
            POINT_RTK_LATITUDE + " real," +
            POINT_RTK_LONGITUDE + " real," +
            POINT_RTK_HEIGHT + " real," +
            POINT_PREFIX + " text," +
            POINT_SOLUTION_TYPE + " text," +
            POINT_COMMENT + " text," +
            POINT_ANTENNA_HEIGHT + " real" +
            ");";


    /**
     * Building the helper does not open or create the database file; that happens on the first
     * getWritableDatabase or getReadableDatabase call in open().
     */
    public DatabaseAdapter(Context ctx) {
        mContext = ctx;
        dbHelper = new DatabaseHelper(ctx, DATABASE_NAME, null, DATABASE_VERSION, this);
    }
    /**
     * Tries a writable handle first and, if SQLite cannot give one, falls back to
     * getReadableDatabase, which may return a read-only handle, so writes after that fallback can
     * fail. Returns this so the adapter can be built and opened in one expression.
     */
    public DatabaseAdapter open() throws SQLException {
        try {
            db = dbHelper.getWritableDatabase();
        } catch (SQLiteException exception) {
            db = dbHelper.getReadableDatabase();
        }
        return this;
    }

    public void close() {
        // db stays null when open() failed.
        if (db != null) db.close();
    }
    /**
     * Closes whatever database the helper has open, while close() only closes the handle held in
     * db.
     */
    public void closeDBHelper() {
        dbHelper.close();
    }
    /* <---------------------- Select data from DataBase ----------------> */
    public ArrayList<Point> loadPoints(int idProject) {
        // Uses a bound argument for the project id; with no ORDER BY, rows come back in no
        // guaranteed order.
        Cursor cursor = db.query(POINTS_TABLE, new String[] {"*"}, POINT_PROJECT_ID + "=?", new String[] {String.valueOf(idProject)}, null, null, null);
        ArrayList<Point> points = new ArrayList<>();

        /* <--------------- Load data from cursor to Point-----------------> */
        while (cursor.moveToNext()) {
            Point p = loadPoint(cursor);
            points.add(p);
        }
        cursor.close();

        return points;
    }

    /**
     * Reads every column by name, so the projection only needs to include these columns, in any
     * order; the cursor must already be positioned on a row.
     */
    private Point loadPoint(Cursor c) {
        Point p = new Point();
        p.setId(c.getInt(c.getColumnIndex(KEY_ID_POINT)));
        p.setTime(c.getString(c.getColumnIndex(POINT_TIME)));
        p.setProjectId(c.getInt(c.getColumnIndex(POINT_PROJECT_ID)));
        p.setPointId(c.getString(c.getColumnIndex(POINT_ID)));
        p.setPointName(c.getString(c.getColumnIndex(POINT_NAME)));
        p.setLatitude(c.getDouble(c.getColumnIndex(POINT_LATITUDE)));
        p.setLongitude(c.getDouble(c.getColumnIndex(POINT_LONGITUDE)));
        p.setHeight(c.getDouble(c.getColumnIndex(POINT_HEIGHT)));
        // The rtk columns feed the Sd setters, mirroring preparePointValues so the values
        // round-trip unchanged.
        p.setLatitudeSd(c.getDouble(c.getColumnIndex(POINT_RTK_LATITUDE)));
        p.setLongitudeSd(c.getDouble(c.getColumnIndex(POINT_RTK_LONGITUDE)));
        p.setHeightSd(c.getDouble(c.getColumnIndex(POINT_RTK_HEIGHT)));
        p.setPrefix(c.getString(c.getColumnIndex(POINT_PREFIX)));
        p.setSolutionType(c.getString(c.getColumnIndex(POINT_SOLUTION_TYPE)));
        p.setAntennaHeight(c.getDouble(c.getColumnIndex(POINT_ANTENNA_HEIGHT)));
        p.setNote(c.getString(c.getColumnIndex(POINT_COMMENT)));
        p.setIconName(c.getString(c.getColumnIndex(POINT_ICON_ID)));
        return p;
    }

    public String loadPointName(int pointId) {
        // _id is the primary key, so at most one row matches and moveToLast lands on it; the
        // result is null when no point has that id.
        Cursor cursor = db.query(POINTS_TABLE, new String[] {POINT_NAME}, KEY_ID_POINT + "=" + pointId, null, null, null, null);
        String result = null;
        if (cursor.getCount() > 0) {
            cursor.moveToLast();
            result = cursor.getString(cursor.getColumnIndex(POINT_NAME));
        }
        cursor.close();
        return result;
    }

    public String getLastPointName(int idProject) {
        // Sorting by _id descending with limit 1 keeps only the newest point of the project, since
        // autoincrement ids only grow. Example: points with ids 3, 7 and 9 in project 2 give the
        // name of point 9; a project with no points gives null.
        Cursor cursor = db.query(POINTS_TABLE, new String[] {POINT_NAME}, POINT_PROJECT_ID + "=" + idProject, null, null, null, KEY_ID_POINT + " desc", "1");
        String result = null;
        if (cursor.getCount() > 0) {
            cursor.moveToLast();
            result = cursor.getString(cursor.getColumnIndex(POINT_NAME));
        }
        cursor.close();
        return result;
    }

    public String getLastPointIndex(int projectId, String pointName) {
        // Same newest-first lookup, narrowed to points of one name within the project, returning
        // their point_id text; null when none match.
        Cursor cursor = db.query(POINTS_TABLE, new String[] {POINT_ID}, POINT_PROJECT_ID + " = ? and " + POINT_NAME + " = ?", new String[] {String.valueOf(projectId), pointName}, null, null, KEY_ID_POINT + " desc", "1");
        String result = null;
        if (cursor.getCount() > 0) {
            cursor.moveToLast();
            result = cursor.getString(cursor.getColumnIndex(POINT_ID));
        }
        cursor.close();
        return result;
    }

    public Double getLastAntennaHeight(int idProject) {
        // Newest point of the project by _id; the result stays null only when the project has no
        // points.
        Cursor cursor = db.query(POINTS_TABLE, new String[] {POINT_ANTENNA_HEIGHT}, POINT_PROJECT_ID + "=?",
                new String[]{String.valueOf(idProject)}, null, null, KEY_ID_POINT + " desc", "1");
        Double result = null;
        if (cursor.getCount() > 0) {
            cursor.moveToLast();
            result = cursor.getDouble(cursor.getColumnIndex(POINT_ANTENNA_HEIGHT));
        }
        cursor.close();
        return result;
    }

    public String getLastPointComment(int idProject) {
        // Newest point of the project by _id; null when the project has no points.
        Cursor cursor = db.query(POINTS_TABLE, new String[] {POINT_COMMENT}, POINT_PROJECT_ID + "=" + idProject, null, null, null, KEY_ID_POINT + " desc", "1");
        String result = null;
        if (cursor.getCount() > 0) {
            cursor.moveToLast();
            result = cursor.getString(cursor.getColumnIndex(POINT_COMMENT));
        }
        cursor.close();
        return result;
    }

    public long countPoints(int projectId) {
        // count(*) always yields exactly one row, so moveToFirst needs no check and a project with
        // no points gives 0.
        Cursor cursor = db.query(POINTS_TABLE, new String[]{"count(*) as npoints"}, POINT_PROJECT_ID + "=?",
                new String[]{String.valueOf(projectId)}, null, null, null);
        cursor.moveToFirst();
        long result = cursor.getInt(cursor.getColumnIndex("npoints"));
        cursor.close();
        return result;
    }

    public long getMaxPointId(int idProject) {
        // max() is an aggregate, so one row comes back even when the project has no points; its
        // value is then NULL.
        Cursor cursor= db.query(POINTS_TABLE, new String[] {"max(" + KEY_ID_POINT + ") as _id"}, POINT_PROJECT_ID + "=" + idProject, null,  null, null, null);
        cursor.moveToFirst();
        long result = cursor.getInt(cursor.getColumnIndex("_id"));
        cursor.close();
        return result;
    }

    public long getMaxPointId() {
        // Same aggregate over the points of every project, giving the highest _id in the table.
        Cursor cursor= db.query(POINTS_TABLE, new String[] {"max(" + KEY_ID_POINT + ") as _id"}, null, null,  null, null, null);
        cursor.moveToFirst();
        long result = cursor.getInt(cursor.getColumnIndex("_id"));
        cursor.close();
        return result;
    }

    public Point loadPoint(int pointId) {
        // Returns null when no row has that _id; otherwise maps the single row through
        // loadPoint(Cursor).
        Cursor c = db.query(POINTS_TABLE, new String[] {"*"}, KEY_ID_POINT + "=?", new String[] {String.valueOf(pointId)}, null, null, null);
        Point p = null;
        if (c.getCount() > 0){
            c.moveToFirst();
            p = loadPoint(c);
        }
        c.close();
        return p;
    }

    public ArrayList<Project> loadProjects() {
        Cursor cursor = db.query(PROJECTS_TABLE, new String[] {"*"}, null, null, null, null, null);
        ArrayList<Project> projects = new ArrayList<>();

        /* <--------------- Load data from cursor to Project-----------------> */
        while (cursor.moveToNext()) {
            Project project = loadProjectData(cursor);
            projects.add(project);
        }
        cursor.close();

        return projects;
    }

    /**
     * Maps one projects row; the cursor must already be on a row.
     */
    private Project loadProjectData(Cursor c) {
        Project project = new Project();
        project.setProjectId(c.getInt(c.getColumnIndex(KEY_ID_PROJECT)));
        project.setProjectName(c.getString(c.getColumnIndex(PROJECT_NAME)));
        project.setDescription(c.getString(c.getColumnIndex(PROJECT_DESCRIPTION)));
        // The column is declared integer but read as text, so a stored 2 arrives as "2".
        project.setAntennaType((c.getString(c.getColumnIndex(PROJECT_ANTENNA_TYPE))));
        project.setProjectFilename((c.getString(c.getColumnIndex(PROJECT_FILENAME))));
        // Only a stored 1 counts as synchronised; prepareProjectValue writes 1 or 0.
        Integer intSincronize = c.getInt(c.getColumnIndex(PROJECT_SYNCRONISE));
        project.setSynchronise(intSincronize == 1);
        return project;
    }

    public boolean isProjectEmpty(int projectId) {
        // Fetches only ids and checks the row count; a project id that does not exist also counts
        // as empty.
        Cursor cursor = db.query(POINTS_TABLE, new String[] {KEY_ID_POINT}, POINT_PROJECT_ID + "=" + projectId, null, null, null, null);
        boolean empty = cursor.getCount() == 0;
        cursor.close();
        return empty;
    }

    public Cursor loadProjectsReturnCursor() {
        // Returns the live cursor; the caller owns it and must close it.
        return db.query(PROJECTS_TABLE, new String[] {"*"}, null, null, null, null, null);
    }

    public boolean deletePoint(int rowId) {
        // True when at least one row was removed, so an id that does not exist gives false.
        return db.delete(POINTS_TABLE, KEY_ID_POINT + "=" + rowId, null) > 0;
    }

    public boolean deleteProject(int id) {
        // Removes only the project row; points whose point_project holds this id stay in the
        // points table.
        return db.delete(PROJECTS_TABLE, KEY_ID_PROJECT + "=" + id, null) > 0;
    }

    /* <---------------------- Insert data to DataBase ----------------> */

    public String getDatabaseName(){
        return DATABASE_NAME;
    }

    /**
     * Read by DatabaseHelper.onCreate to build the schema.
     */
    public String getCreateProjectsTable(){
        return PROJECTS_CREATE_TABLE;
    }

    public String getCreatePointsTable(){
        return POINTS_CREATE_TABLE;
    }

    /**
     * Returns the new row's _id, or -1 if SQLite reports an error.
     */
    public long insertPoint(Point point) {
        Log.e("Rover", "INSERT HERE POINT >> " + point.getPointId());
        Log.e("Rover", "INSERT HERE PROJECT >> " + point.getProjectId());
        ContentValues cv = preparePointValues(point);
        return db.insert(POINTS_TABLE, null, cv);
    }

    /**
     * Leaves out _id, so an insert gets a fresh autoincrement id and an update keeps the existing
     * one; the Sd getters fill the rtk columns, matching loadPoint.
     */
    private ContentValues preparePointValues(Point point) {
        ContentValues cv = new ContentValues();
        cv.put(POINT_ID, point.getPointId());
        cv.put(POINT_PROJECT_ID, Long.valueOf(point.getProjectId()));
        cv.put(POINT_NAME, point.getPointName());
        cv.put(POINT_TIME, point.getTime());
        cv.put(POINT_LATITUDE, point.getLatitude());
        cv.put(POINT_LONGITUDE, point.getLongitude());
        cv.put(POINT_HEIGHT, point.getHeight());
        cv.put(POINT_RTK_LATITUDE, point.getLatitudeSd());
        cv.put(POINT_RTK_LONGITUDE, point.getLongitudeSd());
        cv.put(POINT_RTK_HEIGHT, point.getHeightSd());
        cv.put(POINT_PREFIX, point.getPrefix());
        cv.put(POINT_SOLUTION_TYPE, point.getSolutionType());
        cv.put(POINT_ANTENNA_HEIGHT, point.getAntennaHeight());
        cv.put(POINT_COMMENT, point.getNote());
        cv.put(POINT_ICON_ID, point.getIconName());
        return cv;
    }

    public int insertProject(Project project) {
        Log.e("Rover", "Save project : " + project.getProjectName());
        ContentValues cv = prepareProjectValue(project);
        // The long row id is narrowed to int; a failed insert still gives -1.
        return (int) db.insert(PROJECTS_TABLE, null, cv);
    }

    private ContentValues prepareProjectValue(Project project) {
        ContentValues cv = new ContentValues();
        cv.put(PROJECT_NAME, project.getProjectName());
        cv.put(PROJECT_DESCRIPTION, project.getDescription());
        cv.put(PROJECT_ANTENNA_TYPE, project.getAntennaType());
        cv.put(PROJECT_FILENAME, project.getProjectFilename());
        cv.put(PROJECT_SYNCRONISE, project.isSynchronise() ? 1 : 0);
        return cv;
    }

    /**
     * Selects the rows of table whose referencedField equals id, then deletes each one separately
     * by its keyField value. Example: (points_table, point_project, _id, 4) removes every point of
     * project 4; nothing happens when no row matches.
     */
    private void deleteExistRecord (String table, String referencedField, String keyField, long id) {
        Cursor cursor = db.query(table, new String[] {referencedField, keyField}, referencedField + "=?", new String[] {String.valueOf(id)}, null, null, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            int key;
            do {
                key = cursor.getInt(cursor.getColumnIndex(keyField));
                db.delete(table, keyField + "=" + key, null);
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * Overwrites every project column of the row whose _id equals the project's id; the
     * changed-row count is only logged, so callers get no result.
     */
    public void updateProjectData (Project project) {
        ContentValues cv = prepareProjectValue(project);
        String whereClause = KEY_ID_PROJECT + "=?";
        String[] whereArgs = new String[] {String.valueOf(project.getProjectId())};
        int updateRows = db.update(PROJECTS_TABLE, cv, whereClause, whereArgs);
        Log.e("Rover", "Update result   ->   " + updateRows);
    }

    /**
     * Matches by the _id from getId(), not by the point_id text; every point column except _id is
     * overwritten.
     */
    public void updatePoint (Point pointData) {
        ContentValues cv = preparePointValues(pointData);
        String whereClause = KEY_ID_POINT + "=?";
        String[] whereArgs = new String[] {String.valueOf(pointData.getId())};
        db.update(POINTS_TABLE, cv, whereClause, whereArgs);
    }

    /**
     * Matches the point_id text within one project, not _id; any matching row, including
     * duplicates, makes the result true.
     */
    public boolean isPointExists(String pointId, int projectId) {
        Cursor c = db.query(DatabaseAdapter.POINTS_TABLE, new String[]{KEY_ID_POINT, POINT_ID, POINT_PROJECT_ID},
                POINT_PROJECT_ID + "=? AND " + POINT_ID + "=?", new String[]{String.valueOf(projectId), pointId}, null, null, null);
        boolean r;
        if (c.getCount() > 0) {
            Log.e("Rover", " < POINT EXISTS >");
            r = true;
        } else {
            r = false;
        }
        c.close();
        return r;
    }

}
