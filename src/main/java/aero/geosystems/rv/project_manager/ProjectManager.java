/*
 * Implements IProjectAccessor as one eagerly created instance on top of DatabaseAdapter. Each data
 * method opens a new adapter, makes one call and closes it in finally, so no connection lives
 * between calls, and a SQLException is printed rather than thrown. Many reads store their result
 * in a field and return that field. The active selection is an index into the list last loaded by
 * obtainProjectsList, so selecting must come after loading. importProject combines ProjectLoader
 * with this class's own insert methods.
 */
package aero.geosystems.rv.project_manager;

import aero.geosystems.rv.Config;
import aero.geosystems.rv.project_manager.database.DatabaseAdapter;
import aero.geosystems.rv.project_manager.filesystem.ProjectLoader;
import aero.geosystems.rv.shared.project_manager.wrappers.Point;
import aero.geosystems.rv.shared.project_manager.wrappers.Project;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;

public class ProjectManager implements IProjectAccessor{

    /**
     * Created at class load; getInstance exposes it only through the interface.
     */
    private static ProjectManager instance = new ProjectManager();
    private Project mActiveProject;
    /**
     * Replaced, not merged, by each obtainProjectsList; setActiveProject and
     * getActiveProjectInstance index into whatever list is held here.
     */
    private ArrayList<Project> mProjectsList;
    private Cursor mProjectsCursor;
    private ArrayList<Point> mPointsList;
    /**
     * These cached fields are overwritten only on success, so a failed query returns the previous
     * call's value, possibly for another project.
     */
    private boolean mIsEmpty;
    private long mMaxPointIndex;
    private long mAmountOfPoints;
    private long mMaxPointIndexInProject;
    private String mLastPointName;
    private Double mLastAntennaHeight;
    private String mLastPointComment;
    private int mActiveProjectIndex;

    private ProjectManager() {
        mProjectsList = new ArrayList<Project>();
        mPointsList = new ArrayList<Point>();
        mIsEmpty = false;
        mLastPointName = null;
        mLastAntennaHeight = null;
        mLastPointComment = null;
        mAmountOfPoints = 0;
        mMaxPointIndexInProject = 0;
        // Starts with no selection; mActiveProject stays null until setActiveProject runs.
        mActiveProjectIndex = Config.NULL_INDEX;
    }

    public static IProjectAccessor getInstance() {
        return instance;
    }

    @Override
    public ArrayList<Project> obtainProjectsList(Context context) {
        DatabaseAdapter dbConnection = new DatabaseAdapter(context);
        try {
            dbConnection.open();
            // On a SQLException the field keeps its earlier list and that list is returned; at
            // first it is an empty list.
            mProjectsList = dbConnection.loadProjects();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            dbConnection.close();
        }
        return mProjectsList;
    }

    @Override
    public Cursor obtainProjectsCursor(Context context) {
        DatabaseAdapter dbConnection = new DatabaseAdapter(context);
        try {
            dbConnection.open();
            // There is no finally close here, so the adapter stays open while the caller uses the
            // cursor; on failure the previous cursor, or null at first, is returned.
            mProjectsCursor = dbConnection.loadProjectsReturnCursor();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return mProjectsCursor;
    }

    @Override
    public ArrayList<Point> obtainPointsList(Context context, int projectId) {
        DatabaseAdapter dbConnection = new DatabaseAdapter(context);
        try {
            dbConnection.open();
            mPointsList = dbConnection.loadPoints(projectId);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            dbConnection.close();
        }
        return mPointsList;
    }

    @Override
    public long obtainAmountOfPoints(Context context, int projectId) {
        DatabaseAdapter dbConnection = new DatabaseAdapter(context);
        try {
            dbConnection.open();
            mAmountOfPoints = dbConnection.countPoints(projectId);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            dbConnection.close();
        }
        return mAmountOfPoints;
    }

    @Override
    public boolean isProjectEmpty(Context context, int projectId) {
        DatabaseAdapter dbConnection = new DatabaseAdapter(context);
        try {
            dbConnection.open();
            // Emptiness comes straight from the adapter, not from obtainAmountOfPoints.
            mIsEmpty = dbConnection.isProjectEmpty(projectId);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            dbConnection.close();
        }
        return mIsEmpty;
    }

    @Override
    public long obtainMaxPointIndexInProject(Context context, int projectId) {
        DatabaseAdapter dbConnection = new DatabaseAdapter(context);
        try {
            dbConnection.open();
            // Per-project maximum; obtainMaxPointIndex below asks the adapter for the maximum
            // without a project filter.
            mMaxPointIndexInProject = dbConnection.getMaxPointId(projectId);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            dbConnection.close();
        }
        return mMaxPointIndexInProject;
    }

    @Override
    public long obtainMaxPointIndex(Context context) {
        DatabaseAdapter dbConnection = new DatabaseAdapter(context);
        try {
            dbConnection.open();
            mMaxPointIndex = dbConnection.getMaxPointId();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            dbConnection.close();
        }
        return mMaxPointIndex;
    }

    @Override
    public Point obtainPoint(Context context, int pointId) {
        DatabaseAdapter dbConnection = new DatabaseAdapter(context);
        // A local rather than a cached field, so a failure returns null and not an older point.
        Point point = null;
        try {
            dbConnection.open();
            point = dbConnection.loadPoint(pointId);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            dbConnection.close();
        }
        return point;
    }

    @Override
    public String obtainPointNameById(Context context, int pointId) {
        DatabaseAdapter dbConnection = new DatabaseAdapter(context);
        String pointName = null;
        try {
            dbConnection.open();
            pointName = dbConnection.loadPointName(pointId);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            dbConnection.close();
        }
        return pointName;
    }

    @Override
    public String obtainLastPointName(Context context, int projectId) {
        DatabaseAdapter dbConnection = new DatabaseAdapter(context);
        try {
            dbConnection.open();
            // Like the other cached reads, a failure returns the value stored by an earlier call,
            // or null if there was none.
            mLastPointName = dbConnection.getLastPointName(projectId);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            dbConnection.close();
        }
        return mLastPointName;
    }

    @Override
    public Double obtainLastAntennaHeight(Context context, int projectId) {
        DatabaseAdapter dbConnection = new DatabaseAdapter(context);
        try {
            dbConnection.open();
            // A boxed Double, so the value is null until a call succeeds.
            mLastAntennaHeight = dbConnection.getLastAntennaHeight(projectId);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            dbConnection.close();
        }
        return mLastAntennaHeight;
    }

    @Override
    public String obtainLastPointComment(Context context, int projectId) {
        DatabaseAdapter dbConnection = new DatabaseAdapter(context);
        try {
            dbConnection.open();
            mLastPointComment = dbConnection.getLastPointComment(projectId);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            dbConnection.close();
        }
        return mLastPointComment;
    }

    @Override
    public long insertProject(Project project, Context context) {
        DatabaseAdapter dbConnection = new DatabaseAdapter(context);
        long insertedId;
        try {
            dbConnection.open();
            // A failure maps to Config.NULL_INDEX (-1), which importProject detects with projectId
            // < 0.
            insertedId = dbConnection.insertProject(project);
        } catch (SQLException e) {
            e.printStackTrace();
            insertedId = Config.NULL_INDEX;
        } finally {
            dbConnection.close();
        }
        return insertedId;
    }

    @Override
    public long insertPoint(Point point, Context context) {
        DatabaseAdapter dbConnection = new DatabaseAdapter(context);
        long insertPoint;
        try {
            dbConnection.open();
            insertPoint = dbConnection.insertPoint(point);
        } catch (SQLException e) {
            e.printStackTrace();
            // A failure returns 0 here, not NULL_INDEX; importProject ignores this result.
            insertPoint = 0;
        } finally {
            dbConnection.close();
        }
        return insertPoint;
    }

    @Override
    public boolean updateProject(Project project, Context context) {
        DatabaseAdapter dbConnection = new DatabaseAdapter(context);
        boolean updated;
        try {
            dbConnection.open();
            dbConnection.updateProjectData(project);
            // True means no SQLException was raised; whether any row matched is not checked.
            updated = true;
        } catch (SQLException e) {
            updated = false;
            e.printStackTrace();
        } finally {
            dbConnection.close();
        }
        return updated;
    }

    @Override
    public boolean updatePoint(Point point, Context context) {
        DatabaseAdapter dbConnection = new DatabaseAdapter(context);
        boolean updated;
        try {
            dbConnection.open();
            dbConnection.updatePoint(point);
            updated = true;
        } catch (SQLException e) {
            updated = false;
            e.printStackTrace();
        } finally {
            dbConnection.close();
        }
        return updated;
    }

    @Override
    public boolean deleteProject(int projectId, Context context) {
        DatabaseAdapter dbConnection = new DatabaseAdapter(context);
        boolean deleteProject;
        try {
            dbConnection.open();
            deleteProject = dbConnection.deleteProject(projectId);
        } catch (SQLException e) {
            e.printStackTrace();
            deleteProject = false;
        } finally {
            dbConnection.close();
        }
        return deleteProject;
    }

    @Override
    public boolean deletePoint(int pointId, Context context) {
        DatabaseAdapter dbConnection = new DatabaseAdapter(context);
        boolean deletePoint;
        try {
            dbConnection.open();
            deletePoint = dbConnection.deletePoint(pointId);
        } catch (SQLException e) {
            deletePoint = false;
            e.printStackTrace();
        } finally {
            dbConnection.close();
        }
        return deletePoint;
    }

    @Override
    public Project getActiveProjectInstance() {
        // Reads from mProjectsList, not mActiveProject, so after a reload the same index may give
        // a different project, or throw if the list shrank.
        return mActiveProjectIndex != Config.NULL_INDEX ? mProjectsList.get(mActiveProjectIndex) : null;
    }

    @Override
    public int getActiveProjectIndex() {
        return mActiveProjectIndex;
    }

    @Override
    public void setActiveProject(int index) {
        // ArrayList.get throws IndexOutOfBoundsException for an index outside the loaded list, and
        // it does so before the index is stored.
        mActiveProject = mProjectsList.get(index);
        mActiveProjectIndex = index;
    }

    @Override
    public void resetProjectSelection() {
        // Clears both the index and the object, so getActiveProjectInstance returns null again.
        mActiveProjectIndex = Config.NULL_INDEX;
        mActiveProject = null;
    }

    @Override
    public boolean importProject(String fileName, Context context, boolean synchronise) {
        boolean importResult = false;
        ProjectLoader pl = new ProjectLoader();
        // Project info and points are read from the same file in two passes; if either is null,
        // nothing is written and false is returned.
        Project p = pl.loadProjectInfoFromFile(fileName, context);
        // The flag is set only on a project that loaded; otherwise the value from the loader is
        // kept.
        if (synchronise && p != null)
            p.setSynchronise(true);
        ArrayList<Point> points = pl.loadPointsFromFile(fileName, context);
        if ((p != null) && (points != null)) {
            // The project row goes first because each point needs its generated id: an insert
            // returning 12 sets projectId 12 on every loaded point.
            long projectId = insertProject(p, context);
            if (projectId < 0) {
                importResult = false;
            } else {
                for (Point point : points) {
                    // Overwrites whatever project id the file gave each point.
                    point.setProjectId(projectId);
                    insertPoint(point, context);
                }
                // True once the project row exists, even if some point inserts failed, because
                // their results are not checked.
                importResult = true;
            }
        }
        return importResult;
    }

    @Override
    public boolean checkPointExists(String pointName, Context context) {
        DatabaseAdapter dbConnection = new DatabaseAdapter(context);
        boolean isExists = false;
        try {
            dbConnection.open();
            // Needs an active project. With none, getActiveProjectInstance returns null and this
            // throws NullPointerException, which the SQLException catch does not handle; finally
            // still closes the adapter.
            isExists = dbConnection.isPointExists(pointName, getActiveProjectInstance().getProjectId());
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            dbConnection.close();
        }
        return isExists;
    }

    public static int getResourceId(Context context, String locId, String defType) {
        // Resources.getIdentifier returns 0 when this package has no resource of that name and
        // type.
        return context.getResources().getIdentifier(locId, defType, context.getPackageName());
    }

    public static String getResourceNameById(Context context, int resid) {
        // Throws Resources.NotFoundException for an unknown id.
        return context.getResources().getResourceEntryName(resid);
    }

    @Override
    public void checkProjectDir(Context context) {

        // Builds four directories under the external storage root, such as <root>/RV/Projects/ and
        // <root>/RV/Static/Raw/; mkdirs also creates missing parents such as RV and Static.
        File projectsDirectory = new File(
                Environment.getExternalStorageDirectory() + Config.LOCAL_APPLICATION_DIRECTORY + Config.LOCAL_PROJECT_FILES_PATH
        );
        // The test is also true when a plain file holds the name, and in that case mkdirs creates
        // nothing.
        if ((!projectsDirectory.isDirectory()) || (!projectsDirectory.exists())) {
            // The mkdirs result is ignored, so a directory that could not be created goes
            // unreported.
            projectsDirectory.mkdirs();
        }

        File staticRawDirectory = new File(
                Environment.getExternalStorageDirectory() + Config.LOCAL_APPLICATION_DIRECTORY + Config.LOCAL_STATIC_PATH + Config.LOCAL_STATIC_RAW_DATA_PATH
        );
        if ((!staticRawDirectory.isDirectory()) || (!staticRawDirectory.exists())) {
            staticRawDirectory.mkdirs();
        }

        File staticRinexDirectory = new File(
                Environment.getExternalStorageDirectory() + Config.LOCAL_APPLICATION_DIRECTORY + Config.LOCAL_STATIC_PATH + Config.LOCAL_STATIC_RINEX_DATA_PATH
        );
        if ((!staticRinexDirectory.isDirectory()) || (!staticRinexDirectory.exists())) {
            staticRinexDirectory.mkdirs();
        }

        File localTempDirectory = new File(
                Environment.getExternalStorageDirectory() + Config.LOCAL_APPLICATION_DIRECTORY + Config.LOCAL_TEMP
        );
        if ((!localTempDirectory.isDirectory()) || (!localTempDirectory.exists())) {
            localTempDirectory.mkdirs();
        }
    }

}
