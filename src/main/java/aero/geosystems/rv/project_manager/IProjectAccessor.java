/*
 * Declares project and point storage: reads and writes by id, queries about a project's last
 * point, an in-memory active-project selection, import from a file, and creation of the storage
 * directories. Each data method takes a Context, and ProjectManager is the implementation shown.
 */
package aero.geosystems.rv.project_manager;

import aero.geosystems.rv.shared.project_manager.wrappers.Point;
import aero.geosystems.rv.shared.project_manager.wrappers.Project;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

public interface IProjectAccessor {

    ArrayList<Project> obtainProjectsList(Context context);

    Cursor obtainProjectsCursor(Context context);

    ArrayList<Point> obtainPointsList(Context context, int projectId);

    long obtainAmountOfPoints(Context context, int projectId);

    boolean isProjectEmpty(Context context, int projectId);

    long obtainMaxPointIndexInProject(Context context, int projectId);

    long obtainMaxPointIndex(Context context);

    Point obtainPoint(Context context, int pointId);

    String obtainPointNameById(Context context, int pointId);

    String obtainLastPointName(Context context, int projectId);

    Double obtainLastAntennaHeight(Context context, int projectId);

    String obtainLastPointComment(Context context, int projectId);

    /**
     * In ProjectManager a failure returns Config.NULL_INDEX for projects but 0 for points, so
     * callers must test the two results differently.
     */
    long insertProject(Project project, Context context);

    long insertPoint(Point point, Context context);

    boolean updateProject(Project project, Context context);

    boolean updatePoint(Point point, Context context);

    boolean deleteProject(int projectId, Context context);

    boolean deletePoint(int pointId, Context context);

    Project getActiveProjectInstance();

    /**
     * Config.NULL_INDEX when nothing is selected.
     */
    int getActiveProjectIndex();

    void setActiveProject(int index);

    void resetProjectSelection();

    boolean importProject(String filename, Context context, boolean syncFlag);

    boolean checkPointExists(String pointName, Context context);

    void checkProjectDir(Context context);

}
