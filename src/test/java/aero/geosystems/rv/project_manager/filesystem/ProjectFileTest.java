/*
 * Robolectric tests that round-trip a project through its text file. A project and two points are
 * inserted through ProjectManager, exported with ProjectLoader.saveProjectToFile and checked as
 * windows-1251 text and in the local project list. The file is then imported and compared point by
 * point. A second test expects a malformed file and an absent one to import nothing and leave the
 * project count unchanged. Both tests rely on the project directory made in the @Before method.
 */
package aero.geosystems.rv.project_manager.filesystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import aero.geosystems.rv.project_manager.IProjectAccessor;
import aero.geosystems.rv.project_manager.ProjectManager;
import aero.geosystems.rv.shared.project_manager.wrappers.Point;
import aero.geosystems.rv.shared.project_manager.wrappers.Project;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A project's file, written as the edit screen and the survey context write it, and read back by
 * ProjectManager.importProject.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectFileTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The same accessor instance serves both tests.
     */
    private final IProjectAccessor projects = ProjectManager.getInstance();

    @Before
    public void createDirectories() {
        // Runs before each test so that saveProjectToFile and the raw FileOutputStream find the
        // directory behind composeProjectPath.
        projects.checkProjectDir(context);
    }

    @Test
    public void projectSavedToFileAndImportedBackHasTheSamePoints() throws Exception {
        Project project = new Project("Карьер", "north pit", "GENERIC NONE");
        project.setProjectFilename("quarry");
        // The id is set before any point is built, because point() copies the project id into each
        // point.
        project.setProjectId((int) projects.insertProject(project, context));
        projects.insertPoint(point(project, "P1", 55.75, 37.61, "FIXED", "pin_red"), context);
        // A negative latitude and longitude and a null icon put signs and a missing icon through
        // the round trip.
        projects.insertPoint(point(project, "P2", -33.9, -70.6, "FLOATING", null), context);
        // Compares what the database stored, not the objects built above, so values the database
        // changes do not make the comparison fail.
        ArrayList<Point> saved = projects.obtainPointsList(context, project.getProjectId());

        assertTrue(new ProjectLoader().saveProjectToFile("quarry", saved, project, context));
        // The default encoding of the settings is windows-1251.
        assertTrue(new String(Files.readAllBytes(new File(PathComposer.composeProjectPath("quarry")).toPath()),
                Charset.forName("windows-1251")).startsWith("Карьер;north pit;GENERIC NONE;"));
        assertTrue(Arrays.asList(new ProjectLoader().receiverLocalProjectsList()).contains("quarry"));

        // The flag passed here is true, and the test expects the imported project to report
        // isSynchronise() below.
        assertTrue(projects.importProject("quarry", context, true));
        ArrayList<Project> list = projects.obtainProjectsList(context);
        // Assumes the newly imported project is the last entry in the list.
        Project imported = list.get(list.size() - 1);
        assertEquals("Карьер", imported.getProjectName());
        assertEquals("quarry", imported.getProjectFilename());
        assertTrue(imported.isSynchronise());
        ArrayList<Point> loaded = projects.obtainPointsList(context, imported.getProjectId());
        assertEquals(saved.size(), loaded.size());
        // The pairwise check needs both lists in the same order.
        for (int i = 0; i < saved.size(); i++) {
            // Everything but the database ids.
            assertEquals(columns(saved.get(i)), columns(loaded.get(i)));
        }
    }

    @Test
    public void malformedFileImportsNothing() throws Exception {
        int before = projects.obtainProjectsList(context).size();
        try (FileOutputStream out = new FileOutputStream(PathComposer.composeProjectPath("broken"))) {
            // The header has an empty description and coordinate system; the file is written with
            // the platform's default charset.
            out.write("Broken;;;\n1;P1;2014-01-01 10:00:00;north;37.6;0.0;0.0;0.0;0.0;FIXED;0.0;null;null;\n".getBytes());
        }
        assertFalse(projects.importProject("broken", context, false));
        // No file named "missing" is ever written.
        assertFalse(projects.importProject("missing", context, false));
        // Neither failing import may leave a partial project behind.
        assertEquals(before, projects.obtainProjectsList(context).size());
    }

    private static String columns(Point p) {
        // String concatenation prints a null note or icon as "null", so a null on one side and the
        // text "null" on the other compare equal.
        return p.getPointName() + ";" + p.getTime() + ";" + p.getLatitude() + ";" + p.getLongitude() + ";"
                + p.getHeight() + ";" + p.getLatitudeSd() + ";" + p.getLongitudeSd() + ";" + p.getHeightSd() + ";"
                + p.getSolutionType() + ";" + p.getAntennaHeight() + ";" + p.getNote() + ";" + p.getIconName();
    }

    private static Point point(Project project, String name, double lat, double lon, String solution, String icon) {
        // Fixes every column except the name, coordinates, solution type and icon, so each point
        // has a full row to compare.
        Point point = new Point();
        point.setProjectId(project.getProjectId());
        point.setPointName(name);
        point.setTime("2014-05-06 07:08:09");
        point.setLatitude(lat);
        point.setLongitude(lon);
        point.setHeight(151.25);
        point.setLatitudeSd(0.012);
        point.setLongitudeSd(0.011);
        point.setHeightSd(0.02);
        point.setSolutionType(solution);
        point.setAntennaHeight(1.8);
        point.setNote("benchmark");
        point.setIconName(icon);
        return point;
    }
}
