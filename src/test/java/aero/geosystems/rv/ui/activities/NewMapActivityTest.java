package aero.geosystems.rv.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aero.geosystems.rv.Config;
import aero.geosystems.rv.R;
import aero.geosystems.rv.project_manager.IProjectAccessor;
import aero.geosystems.rv.project_manager.ProjectManager;
import aero.geosystems.rv.service.DemoSurveyService;
import aero.geosystems.rv.shared.project_manager.wrappers.Point;
import aero.geosystems.rv.shared.project_manager.wrappers.Project;
import aero.geosystems.rv.shared.service.ReceiverStatus;
import aero.geosystems.rv.shared.service.SolutionType;
import aero.geosystems.rv.ui.fragments.IgsMapFragment;
import aero.geosystems.rv.ui.igs_map.IgsMapView;
import aero.geosystems.rv.ui.igs_map.Marker;
import aero.geosystems.rv.ui.igs_map.MarkerCollection;
import aero.geosystems.rv.ui.igs_map.MarkerLayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ActionMode;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewMapActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final IProjectAccessor projects = ProjectManager.getInstance();
    private DemoSurveyService service;

    @Before
    public void setUp() {
        // Robolectric runs no service of its own: the one the activity binds is created here.
        service = Robolectric.setupService(DemoSurveyService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DemoSurveyService.class), service.onBind(null));
        projects.resetProjectSelection();
    }

    @After
    public void tearDown() {
        service.onDestroy();
    }

    /** Makes the active project with points at the given lat/lon pairs; returns its id. */
    private int activeProject(double... latLon) {
        Project project = new Project("Site", "", "");
        project.setProjectFilename("site");
        int id = (int) projects.insertProject(project, app);
        for (int i = 0; i < latLon.length; i += 2) {
            Point point = new Point();
            point.setProjectId(id);
            point.setPointName("P" + i / 2);
            point.setLatitude(latLon[i]);
            point.setLongitude(latLon[i + 1]);
            point.setHeight(100.0);
            point.setAntennaHeight(0.0);
            point.setSolutionType("FIXED");
            point.setNote("");
            point.setIconName("pin_red");
            projects.insertPoint(point, app);
        }
        projects.setActiveProject(projects.obtainProjectsList(app).size() - 1);
        return id;
    }

    private NewMapActivity launch() {
        NewMapActivity activity = Robolectric.buildActivity(NewMapActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static MarkerCollection markers(Activity activity) {
        return ((IgsMapView) activity.findViewById(R.id.igs_map_view)).findLayer(MarkerLayer.class).markers;
    }

    /** The receiver as a connected session reports it. */
    private void fix(SolutionType solution, double rms, double lat, double lon) {
        service.updReceiverStatus(ReceiverStatus.CONNECTED);
        service.updSolType(solution);
        service.updPositionRms(rms, rms, 2 * rms);
        service.updPosition(lat, lon, 101.5);
        idle();
    }

    private void setPref(int key, String value) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getString(key), value).commit();
    }

    @Test
    public void launcherOpensMapInfoPanelAndActiveProjectPoints() {
        activeProject(55.0, 73.0, 55.001, 73.001);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(NewMapActivity.class.getName(), launcher.getComponent().getClassName());

        NewMapActivity activity = launch();

        assertEquals(2, markers(activity).size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_no_connection).getVisibility());
        assertEquals(service, activity.surveyService);
        for (String dir : new String[]{"Projects", "Static/Raw", "Static/RINEX", ".Temp"})
            assertTrue(dir, new File(Environment.getExternalStorageDirectory(), "RV/" + dir).isDirectory());
    }
}
