/*
 * Robolectric tests that drive NewMapActivity against a DemoSurveyService instance created in
 * setUp. That instance is registered as the answer to bindService, so the activity and the tests
 * share one service object. Tests feed it receiver status, solution, RMS, positions, raw data and
 * log entries. Helpers build an active project with points through the shared ProjectManager, then
 * launch the activity and drain the main looper. Other helpers read text views and map markers and
 * simulate taps, drags and long presses on pins. Tests then assert on the screen, on stored points
 * and projects, on files under external storage and on the service's fields. Every service update
 * is followed by idle(), because the activity's reactions run as posted work on the paused main
 * looper.
 */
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
import aero.geosystems.rv.project_manager.filesystem.PathComposer;
import aero.geosystems.rv.service.DemoSurveyService;
import aero.geosystems.rv.shared.project_manager.wrappers.Point;
import aero.geosystems.rv.shared.project_manager.wrappers.Project;
import aero.geosystems.rv.shared.service.AbstractSurveyService;
import aero.geosystems.rv.shared.service.ReceiverStatus;
import aero.geosystems.rv.shared.service.SolutionType;
import aero.geosystems.rv.shared.service.SurveyException;
import aero.geosystems.rv.ui.fragments.IgsMapFragment;
import aero.geosystems.rv.ui.igs_map.IgsMapView;
import aero.geosystems.rv.ui.igs_map.Marker;
import aero.geosystems.rv.ui.igs_map.MarkerCollection;
import aero.geosystems.rv.ui.igs_map.MarkerLayer;
import aero.geosystems.rv.ui.igs_map.PointD;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ActionMenuView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.util.ArrayList;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class NewMapActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the same accessor the activity reads, so points inserted here are the ones the map
     * shows as markers.
     */
    private final IProjectAccessor projects = ProjectManager.getInstance();
    /**
     * A new instance is made in every setUp and destroyed in tearDown.
     */
    private DemoSurveyService service;

    @Before
    public void setUp() {
        // Robolectric runs no service of its own: the one the activity binds is created here.
        service = Robolectric.setupService(DemoSurveyService.class);
        // Binding to this component returns this very instance's binder, so activity.surveyService
        // ends up equal to the service field, as the launcher test checks.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DemoSurveyService.class), service.onBind(null));
        // Each test starts with no active project; tests that need one call activeProject, and the
        // others rely on there being none.
        projects.resetProjectSelection();
        // Sounds play on Robolectric's media player, which needs to know each source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    @After
    public void tearDown() {
        // Stops the service made in setUp, including any session a test left connected.
        service.onDestroy();
    }

    /** Makes the active project with points at the given lat/lon pairs; returns its id. */
    private int activeProject(double... latLon) {
        Project project = new Project("Site", "", "");
        project.setProjectFilename("site");
        // insertProject returns a long; the cast gives the int id that the points and the later
        // list queries use.
        int id = (int) projects.insertProject(project, app);
        // latLon is read in pairs: index i is a latitude and index i + 1 is a longitude, so an
        // odd-length array would overrun on its last value. For example, (55.0, 73.0, 55.001,
        // 73.001) makes two points.
        for (int i = 0; i < latLon.length; i += 2) {
            Point point = new Point();
            point.setProjectId(id);
            // i / 2 numbers the points from zero, so pairs at i = 0, 2 and 4 become P0, P1 and P2,
            // the names the marker helpers look up.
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
        // The active project is picked by list position, not by id: the newest project is taken to
        // be the last entry. The open-project test later switches back with index 0.
        projects.setActiveProject(projects.obtainProjectsList(app).size() - 1);
        return id;
    }

    /**
     * Set by launch; lifecycle tests drive it through pause, stop, restart, start, resume and
     * destroy.
     */
    private ActivityController<NewMapActivity> controller;

    private NewMapActivity launch() {
        // setup() runs create, start and resume and makes the window visible. The idle() that
        // follows runs the work the activity posted meanwhile, so the screen is settled before any
        // assertion.
        controller = Robolectric.buildActivity(NewMapActivity.class).setup();
        idle();
        return controller.get();
    }

    private static void idle() {
        // The paused looper holds posted messages until idle() runs every one that is due now;
        // delayed messages stay queued until the clock is advanced.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static MarkerCollection markers(Activity activity) {
        // Reads the marker layer's markers field directly; its size is the number of pins on the
        // map.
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
        // commit() writes synchronously, so the value is in place before the activity next reads
        // it; keys come from string resources.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getString(key), value).commit();
    }

    /** Waits until the demo receiver gets a position; the demo fails half of its connects. */
    private void waitForPosition() throws InterruptedException {
        // The deadline is 60 s. Each pass reconnects if the demo dropped its session, then sleeps
        // 200 ms on the test thread so work off the main thread can advance. It then drains the
        // main looper so position updates reach the service's listeners.
        long end = System.currentTimeMillis() + 60000;
        while (service.getPosition() == null) {
            assertTrue("no position", System.currentTimeMillis() < end);
            if (!service.isRunning())
                service.connect();
            Thread.sleep(200);
            idle();
        }
        idle();
    }

    /** Long-presses the marker of the point with the given name; returns the point's CAB. */
    private static ActionMode longPress(NewMapActivity activity, String pointName) {
        // The third argument marks the click as a long one, which opens the point's contextual
        // action bar. The fragment keeps that bar in the private field mActionMode, read here by
        // reflection.
        IgsMapFragment map = (IgsMapFragment) activity.getFragmentManager().findFragmentById(R.id.container_map_view);
        map.onMarkerClick(null, Collections.singletonList(marker(activity, pointName)), true);
        return ReflectionHelpers.getField(map, "mActionMode");
    }

    private static Marker marker(Activity activity, String pointName) {
        // Matches on the KEY_POINT_NAME attribute and returns null when no marker carries that
        // name, as after a deletion.
        for (Marker marker : markers(activity))
            if (pointName.equals(marker.getAttrib(Marker.KEY_POINT_NAME)))
                return marker;
        return null;
    }

    /** Where a tap hits the pin of the point with the given name. */
    private static PointD pin(Activity activity, String pointName) {
        IgsMapView map = activity.findViewById(R.id.igs_map_view);
        // Goes from the marker's geographic location to projected map coordinates to screen pixels
        // within the map view. Then y is lowered by 2 px so the tap lands just above the anchor,
        // on the pin.
        PointD xy = map.toScreen(map.project(marker(activity, pointName).getLocation()));
        xy.y -= 2;
        return xy;
    }

    /** A finger on the map's screen: down at the first point, moved through the rest, up at the last. */
    private static void touch(Activity activity, PointD... path) {
        // The map view's offset in the window is added to every point, because dispatchTouchEvent
        // on the activity takes window coordinates.
        int[] map = new int[2];
        activity.findViewById(R.id.igs_map_view).getLocationInWindow(map);
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < path.length; i++) {
            // The first point is ACTION_DOWN, the last is ACTION_UP and any between are
            // ACTION_MOVE, so a two-point path at one spot is a plain tap. Events are stamped 20
            // ms apart from the same down time.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i < path.length - 1 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, action,
                    (float) path[i].x + map[0], (float) path[i].y + map[1], 0));
        }
        // past the wait for a second tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void launcherOpensMapInfoPanelAndActiveProjectPoints() {
        // Two points about 0.001° apart give two markers.
        activeProject(55.0, 73.0, 55.001, 73.001);
        // The package's launcher entry must resolve to this activity.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(NewMapActivity.class.getName(), launcher.getComponent().getClassName());

        NewMapActivity activity = launch();

        assertEquals(2, markers(activity).size());
        // the smallest grid step not below 12 pixels at the opening zoom, on the equator
        assertEquals(activity.getString(R.string.grid_label) + " 20 " + activity.getString(R.string.meters),
                text(activity, R.id.txtview_hint_grid));
        // No receiver is connected yet, so the no-connection layout shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_no_connection).getVisibility());
        assertEquals(service, activity.surveyService);
        // Launching creates the RV folder tree on external storage.
        for (String dir : new String[]{"Projects", "Static/Raw", "Static/RINEX", ".Temp"})
            assertTrue(dir, new File(Environment.getExternalStorageDirectory(), "RV/" + dir).isDirectory());
    }

    @Test
    public void connectIsRefusedByTheLicenceAndALiveReceiverReachesMapInfoPanelAndDetails() throws Exception {
        // With a receiver model and a last Bluetooth address set, the refusal below comes from the
        // settings checked next rather than from a missing receiver.
        setPref(R.string.pref_key_list_receiver_models, "NOVATEL_OEMV");
        setPref(R.string.pref_key_last_successful_bt_address, "12:34:DE:AD:BA:BE");
        // RTK corrections from a caster whose port was emptied
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.pref_key_switch_rtk_mode), true)
                .putBoolean("pref_key_switch_correction_receive_ntrip_controller", true).commit();
        // An empty caster port, with NTRIP via the controller switched on, is the settings error
        // reported first in the refusal.
        setPref(R.string.pref_key_caster_port, "");
        NewMapActivity activity = launch();
        // The activity's own menu callbacks run once before the connect item is clicked.
        optionsMenu(activity);

        shadowOf(activity).clickMenuItem(R.id.menu_btn_connect);
        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        // The refusal is the bad_settings heading followed by one bullet per problem, here the
        // NTRIP-via-controller error and then the licence line.
        assertEquals(activity.getString(R.string.bad_settings) + "\n\n• "
                        + new SurveyException(SurveyException.E_SETTINGS_NTRIP_VIA_CONTRL).getMessage(activity)
                        + "\n• " + activity.getString(R.string.setting_licence),
                shadowOf(refusal).getMessage().toString());
        // The refused connect starts no session.
        assertFalse(service.isRunning());

        // behind the licence check
        waitForPosition();
        // Another second of looper time runs the delayed UI refreshes before the action bar is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the action bar's menu, as the framework prepared it, names the next step
        Menu actionBarMenu = ((ActionMenuView) activity.getWindow().getDecorView()
                .findViewById(R.id.menu_item_create_point).getParent()).getMenu();
        // With a session running, the connect item is titled disconnect.
        assertEquals(activity.getString(R.string.menu_disconnect), actionBarMenu.findItem(R.id.menu_btn_connect).getTitle());

        assertFalse(text(activity, R.id.txtview_hint_current_pos).isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_statistics).getVisibility());
        // The demo session reports a single solution, a PDOP of 1.5 and 14 satellites in use.
        assertEquals(activity.getString(R.string.sol_type_single), text(activity, R.id.txtview_solution_type));
        assertTrue(text(activity, R.id.txtview_rms).startsWith("±"));
        assertEquals("1.5", text(activity, R.id.txtview_pdop));
        assertEquals("14", text(activity, R.id.txtview_sat_used));

        // A click on the rover panel starts DetailedInfoActivity. The same intent is relaunched
        // below each time the previous details screen finishes.
        activity.findViewById(R.id.layout_rover_info).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        DetailedInfoActivity info = Robolectric.buildActivity(DetailedInfoActivity.class, details).setup().get();
        // Polls for up to 50 × 100 ms until the traffic counter has text.
        for (int i = 0; i < 50 && text(info, R.id.txtview_traffic).isEmpty(); i++) {
            Thread.sleep(100);
            idle();
        }
        assertFalse(text(info, R.id.txtview_traffic).isEmpty());
        // the sky plot shows the session's satellites
        assertEquals(service.getSatVisibility(), ReflectionHelpers.getField(
                ReflectionHelpers.getField(info.findViewById(R.id.constellation_view), "mSatelliteLayout"), "mSatellites"));
        // Resetting RTK shows a toast and closes the details screen.
        info.findViewById(R.id.btn_reset_rtk).performClick();
        assertEquals(info.getString(R.string.warning_msg_detail_info_activity_rtk_reseted), ShadowToast.getTextOfLatestToast());
        assertTrue(info.isFinishing());

        // A fresh instance is built, because the previous one is finishing.
        info = Robolectric.buildActivity(DetailedInfoActivity.class, details).setup().get();
        idle();
        ((Switch) info.findViewById(R.id.switch_glo_enable)).setChecked(false);
        assertFalse(service.isGloEnabled());
        info = Robolectric.buildActivity(DetailedInfoActivity.class, details).setup().get();
        ((EditText) info.findViewById(R.id.edtxt_elevation_mask)).setText("15");
        // A click on the elevation-mask field stores its text as a string preference and closes
        // the screen.
        info.findViewById(R.id.edtxt_elevation_mask).performClick();
        assertEquals("15", PreferenceManager.getDefaultSharedPreferences(app)
                .getString(app.getString(R.string.pref_key_elevation_mask), null));
        assertTrue(info.isFinishing());
    }

    @Test
    public void fixingAPointStoresItInTheActiveProjectAndMarksItOnTheMap() {
        // An empty project; with FLOATING as the minimum solution, the FIXED position below
        // passes.
        int projectId = activeProject();
        setPref(R.string.pref_key_list_fix_position_solution, "FLOATING");
        NewMapActivity activity = launch();
        fix(SolutionType.FIXED, 0.01, 55.0, 73.0);

        // btn_fix opens the fixing panel, held in a fragment tagged "fix".
        activity.findViewById(R.id.btn_fix).performClick();
        idle();
        // to another screen and back: the panel stays open under its own CAB
        controller.pause().stop().restart().start().resume();
        idle();
        assertNotNull(ReflectionHelpers.getField(activity.getFragmentManager().findFragmentByTag("fix"), "mActionMode"));
        ((EditText) activity.findViewById(R.id.edttxt_point_name)).setText("A1");
        ((EditText) activity.findViewById(R.id.edttxt_antenna_height)).setText("1.5");
        // The stored height of 100.0 is the reported 101.5 minus the 1.5 m antenna height typed
        // above.
        activity.findViewById(R.id.fix_btn).performClick();

        ArrayList<Point> points = projects.obtainPointsList(app, projectId);
        assertEquals(1, points.size());
        assertEquals("A1", points.get(0).getPointName());
        assertEquals(100.0, points.get(0).getHeight(), 1e-9);
        assertEquals(1, markers(activity).size());
    }

    @Test
    public void fixIsRefusedBelowTheSolutionOrRmsLimit() {
        int projectId = activeProject();
        // The RMS limit is 0.05 m, and the minimum solution keeps its default, which the refusal
        // toast names as FIXED.
        setPref(R.string.pref_key_edit_text_fix_position_rms, "0.05");
        NewMapActivity activity = launch();
        // The panel is opened before any position has arrived.
        activity.findViewById(R.id.btn_fix).performClick();
        idle();

        // RMS passes but FLOATING is below FIXED, so the refusal names the solution type.
        fix(SolutionType.FLOATING, 0.01, 55.0, 73.0);
        activity.findViewById(R.id.fix_btn).performClick();
        assertEquals(activity.getString(R.string.toast_fpf_survey_prohibited_because_of_soltype, "FLOATING", "FIXED"),
                ShadowToast.getTextOfLatestToast());
        // FIXED passes but 0.42 m exceeds 0.05 m, so the refusal names the RMS.
        fix(SolutionType.FIXED, 0.3, 55.0, 73.0);
        activity.findViewById(R.id.fix_btn).performClick();
        assertEquals(activity.getString(R.string.toast_fpf_survey_prohibited_because_of_rms, Math.hypot(0.3, 0.3), 0.05),
                ShadowToast.getTextOfLatestToast());
        // Neither refusal stored a point or added a marker.
        assertEquals(0, projects.obtainPointsList(app, projectId).size());
        assertEquals(0, markers(activity).size());

        // closing the panel's CAB hides the panel
        ((ActionMode) ReflectionHelpers.getField(activity.getFragmentManager().findFragmentByTag("fix"), "mActionMode")).finish();
        idle();
        // With the panel gone, its fix button is no longer in the view tree.
        assertNull(activity.findViewById(R.id.fix_btn));
    }

    @Test
    public void pointActionsEditDeleteNavigatePreciseLineStakeOutAndExternalMap() {
        // Three points: P0 at the origin, P1 0.001° to the north and P2 0.001° to the east.
        int projectId = activeProject(55.0, 73.0, 55.001, 73.0, 55.0, 73.001);
        NewMapActivity activity = launch();
        // The rover sits halfway between P0 and P1.
        fix(SolutionType.FIXED, 0.01, 55.0005, 73.0);
        int p1 = projects.obtainPointsList(app, projectId).get(1).getId();

        // a tap on a pin names its point; a drag to the east pans the map to the west
        activity.findViewById(R.id.btn_fit).performClick();
        touch(activity, pin(activity, "P1"), pin(activity, "P1"));
        assertEquals("P1", ShadowToast.getTextOfLatestToast());
        IgsMapView view = activity.findViewById(R.id.igs_map_view);
        double longitude = view.getCenter().longitude;
        PointD from = pin(activity, "P1");
        // The finger moves 80 px east in two steps; the map follows it, so its center's longitude
        // must fall.
        touch(activity, from, new PointD(from.x + 40, from.y), new PointD(from.x + 80, from.y));
        assertTrue(view.getCenter().longitude < longitude);

        // The edit action starts EditPointActivity with P1's database id as a long extra.
        longPress(activity, "P1").getMenu().performIdentifierAction(R.id.cab_point_edit, 0);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditPointActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(p1, edit.getLongExtra(Config.EXTRA_SELECTED_ITEM_ID, -1));

        longPress(activity, "P2").getMenu().performIdentifierAction(R.id.cab_point_delete, 0);
        // Confirming the delete dialog removes P2 from the project and its marker from the map.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, projects.obtainPointsList(app, projectId).size());
        assertNull(marker(activity, "P2"));

        // P1's bar is kept, and its menu runs each of the following actions.
        ActionMode cab = longPress(activity, "P1");
        cab.getMenu().performIdentifierAction(R.id.cab_point_navigation, 0);
        // The next position refreshes the distance readout toward P1, given in meters.
        fix(SolutionType.FIXED, 0.01, 55.0005, 73.0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtview_distance).getVisibility());
        assertTrue(text(activity, R.id.txtview_distance).endsWith(activity.getString(R.string.meters)));

        cab.getMenu().performIdentifierAction(R.id.cab_point_precise_navigation, 0);
        // Precise navigation centers the map on P1's latitude of 55.001.
        assertEquals(55.001, ((IgsMapView) activity.findViewById(R.id.igs_map_view)).getCenter().latitude, 1e-6);
        fix(SolutionType.FIXED, 0.01, 55.0009, 73.0);
        // Near P1 the readout switches to its delta_distance_h form.
        assertTrue(text(activity, R.id.txtview_distance_up).startsWith(activity.getString(R.string.delta_distance_h)));

        cab.getMenu().performIdentifierAction(R.id.cab_line_carryout, 0);
        // the stake-out target's own pin shows again
        assertTrue(marker(activity, "P1").isVisible());
        activity.findViewById(R.id.btn_fit).performClick();
        // A tap on P0 while the line stake-out is active.
        touch(activity, pin(activity, "P0"), pin(activity, "P0"));
        fix(SolutionType.FIXED, 0.01, 55.0005, 73.0002);
        // The distance readout now starts with the ↥ sign.
        assertTrue(text(activity, R.id.txtview_distance).startsWith("↥"));

        cab.getMenu().performIdentifierAction(R.id.cab_point_open_in_external_map, 0);
        Intent external = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        // The geo URI carries P1's coordinates with six decimals each.
        assertEquals("geo:55.001000,73.000000", external.getDataString());
    }

    @Test
    public void addingAPointByHandAndCreatingAndEditingAProjectFromTheMenu() {
        int projectId = activeProject();
        NewMapActivity activity = launch();

        // Create point starts EditPointActivity for a result; the editor is built from that
        // intent, and its result is delivered back by hand.
        shadowOf(activity).clickMenuItem(R.id.menu_item_create_point);
        Intent add = shadowOf(activity).getNextStartedActivityForResult().intent;
        EditPointActivity pointEditor = Robolectric.buildActivity(EditPointActivity.class, add).setup().get();
        pointEditor.findViewById(R.id.image_point_icon).performClick();
        GridView icons = ShadowDialog.getLatestDialog().findViewById(R.id.grid_view_icon);
        // The icon grid's items must be populated before a click at position 7 can be performed on
        // it.
        shadowOf(icons).populateItems();
        shadowOf(icons).performItemClick(7);
        ((EditText) pointEditor.findViewById(R.id.edit_point_name)).setText("H1");
        ((EditText) pointEditor.findViewById(R.id.edit_point_latitude)).setText("55.002");
        ((EditText) pointEditor.findViewById(R.id.edit_point_longitude)).setText("73.002");
        ((EditText) pointEditor.findViewById(R.id.edit_point_height)).setText("99.5");
        pointEditor.findViewById(R.id.btn_save_point).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pointEditor).getResultCode());
        // Delivering RESULT_OK to the map reloads its points, so the H1 marker appears.
        shadowOf(activity).receiveResult(add, Activity.RESULT_OK, null);
        Point point = projects.obtainPointsList(app, projectId).get(0);
        assertEquals("H1", point.getPointName());
        assertTrue(point.getIconName().endsWith("pin_red"));
        assertNotNull(marker(activity, "H1"));

        shadowOf(activity).clickMenuItem(R.id.menu_btn_new_project);
        EditProjectActivity projectEditor = Robolectric.buildActivity(EditProjectActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) projectEditor.findViewById(R.id.edit_project_name)).setText("Road");
        projectEditor.findViewById(R.id.btn_save_project).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(projectEditor).getResultCode());
        // The new project is listed second, after Site.
        assertEquals("Road", projects.obtainProjectsList(app).get(1).getProjectName());

        shadowOf(activity).clickMenuItem(R.id.menu_btn_edit_project);
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        projectEditor = Robolectric.buildActivity(EditProjectActivity.class, edit).setup().get();
        EditText name = projectEditor.findViewById(R.id.edit_project_name);
        assertEquals("Site", name.getText().toString());
        name.setText("Site 2");
        projectEditor.findViewById(R.id.btn_save_project).performClick();
        // The edit result makes the map see the renamed active project.
        shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, null);
        assertEquals("Site 2", projects.getActiveProjectInstance().getProjectName());
        // Both projects have something under RV/Projects.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "RV/Projects").list().length >= 2);
    }

    @Test
    public void aStaticSessionRecordsTheRawDataWithItsDurationUntilTheReceiverDisconnects() throws Exception {
        setPref(R.string.pref_key_list_receiver_models, "NOVATEL_OEMV");
        NewMapActivity activity = launch();
        // Settings never report static mode: the session's join is called as its status changes would.
        service.updReceiverStatus(ReceiverStatus.CONNECTED);
        // mRecordStatic is a private member taking the service; it is called by reflection after
        // each status change, and CONNECTED starts a recording.
        ReflectionHelpers.callInstanceMethod(activity, "mRecordStatic", ClassParameter.from(AbstractSurveyService.class, service));
        // Three raw bytes with a timestamp; they must reach the file unchanged.
        service.acceptRawObservations(new byte[] {1, 2, 3}, 1_000_000_000_000L);
        // Polls for up to 40 × 100 ms until the latency field shows the recording time.
        for (int i = 0; i < 40 && text(activity, R.id.txtview_latency).isEmpty(); i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue(text(activity, R.id.txtview_latency).startsWith("00:0"));
        File[] raw = new File(PathComposer.getRawDirPath()).listFiles();
        // Exactly one raw file exists for the session, and the log names its path.
        assertEquals(1, raw.length);
        assertEquals(activity.getString(R.string.msg_fwriter_file_created, raw[0].getPath()),
                text(activity, R.id.txtview_connection_log));

        service.updReceiverStatus(ReceiverStatus.DISCONNECTED);
        // Called again after DISCONNECTED, the same member stops the recording.
        ReflectionHelpers.callInstanceMethod(activity, "mRecordStatic", ClassParameter.from(AbstractSurveyService.class, service));
        String stopped = activity.getString(R.string.msg_fwriter_record_stopped);
        for (int i = 0; i < 40 && !text(activity, R.id.txtview_connection_log).equals(stopped); i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals(stopped, text(activity, R.id.txtview_connection_log));
        // The file holds exactly the bytes accepted above.
        assertEquals("[1, 2, 3]", java.util.Arrays.toString(Files.readAllBytes(raw[0].toPath())));

        // a second session ends with the screen that started it
        service.updReceiverStatus(ReceiverStatus.CONNECTED);
        ReflectionHelpers.callInstanceMethod(activity, "mRecordStatic", ClassParameter.from(AbstractSurveyService.class, service));
        // This is the writer that the new session registered with the service.
        Object writer = ReflectionHelpers.getField(activity, "mRawDataWriter");
        controller.pause().stop().destroy();
        // Destroying the activity takes the writer out of the service's handler set.
        assertFalse(ReflectionHelpers.<java.util.Set<?>>getField(service, "handlers").contains(writer));
    }

    @Test
    public void beforeTheServiceIsBoundItsItemsAndTheSettingsResultDoNothing() {
        // The service cannot be bound here, so surveyService stays null and the service field is
        // never used by the activity.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, DemoSurveyService.class));
        NewMapActivity activity = launch();
        assertNull(activity.surveyService);
        // Each service item must do nothing without a bound service.
        shadowOf(activity).clickMenuItem(R.id.menu_btn_connect);
        shadowOf(activity).clickMenuItem(R.id.menu_btn_modem_connect);
        shadowOf(activity).clickMenuItem(R.id.menu_btn_modem_disconnect);
        shadowOf(activity).clickMenuItem(R.id.menu_btn_settings);
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        // Neither the items nor the settings result started a session.
        assertFalse(service.isRunning());
    }

    @Test
    public void serviceLogFillsTheConnectionLogAndFatalErrorsReachTheUser() throws Exception {
        NewMapActivity activity = launch();
        service.updReceiverStatus(ReceiverStatus.CONNECTING);
        // A log entry arriving while CONNECTING opens the connection-log panel with the formatted
        // message.
        service.log(R.string.log_bluetooth_connecting, "00:11:22:33:44:55");
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_connection_log).getVisibility());
        assertEquals(activity.getString(R.string.log_bluetooth_connecting, "00:11:22:33:44:55"),
                text(activity, R.id.txtview_connection_log));

        service.handleFatalException(new IllegalStateException("lost"));
        // The fatal error reaches the user as a toast, polled for up to 40 × 50 ms.
        for (int i = 0; i < 40 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        // The toast starts with the service error text and the code for an illegal state.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(
                activity.getString(R.string.error_svc) + " " + SurveyException.E_ILLEGAL_STATE));
    }

    @Test
    public void projectItemsWarnWithoutAnActiveProject() {
        NewMapActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.menu_btn_sync_project);
        assertEquals(activity.getString(R.string.warning_msg_new_map_activity_no_active_project),
                ShadowToast.getTextOfLatestToast());
        // Without an active project, the sync item only warns and starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void exitSavesAndSyncsTheActiveProjectAndStopsTheService() throws Exception {
        File dropbox = Files.createTempDirectory("dropbox").toFile();
        // Sync writes into a temporary stub directory named by a system property.
        System.setProperty("dropbox.stub.dir", dropbox.getPath());
        // AsyncTasks run inline, so the save and sync finish inside the button click.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activeProject(55.0, 73.0);
        projects.getActiveProjectInstance().setSynchronise(true);
        NewMapActivity activity = launch();
        activity.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) exit.findViewById(R.id.dlg_chkbox_sync)).setChecked(true);
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The project is saved at its composed path and copied under Projects in the stub
        // directory.
        assertTrue(new File(PathComposer.composeProjectPath("site")).isFile());
        assertTrue(new File(dropbox, "Projects/" + new File(PathComposer.composeProjectPath("site")).getName()).isFile());
        // Exit stops the demo service and finishes the activity.
        assertEquals(DemoSurveyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private static Menu optionsMenu(Activity activity) {
        // A PopupMenu serves only as an empty Menu; filling it through the activity's create and
        // prepare callbacks shows which items onPrepareOptionsMenu hides or retitles.
        Menu menu = new PopupMenu(activity, activity.findViewById(R.id.igs_map_view)).getMenu();
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        return menu;
    }

    @Test
    public void modemItemsOnlyForAnExternalModemAndTheConnectItemNamesTheNextStep() {
        NewMapActivity activity = launch();
        Menu menu = optionsMenu(activity);
        // Without external-modem settings, the modem item is absent.
        assertNull(menu.findItem(R.id.menu_btn_modem));
        assertEquals(activity.getString(R.string.menu_connect), menu.findItem(R.id.menu_btn_connect).getTitle());

        // CSD modem correction settings for an external modem, together with a running session,
        // make the modem item appear.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("pref_key_switch_correction_receive_csd_modem", true)
                .putString("pref_edit_text_csd_modem_number", "+70000000000")
                .putString("pref_edit_text_csd_modem_port", "2")
                .putString("pref_edit_text_csd_modem_port_speed", "9600")
                .putString("pref_key_csd_external_modem_correction_type", "RTCM 3").commit();
        service.connect();
        menu = optionsMenu(activity);
        assertNotNull(menu.findItem(R.id.menu_btn_modem));
        assertEquals(activity.getString(R.string.menu_disconnect), menu.findItem(R.id.menu_btn_connect).getTitle());
        // Clicking connect while a session runs ends it.
        shadowOf(activity).clickMenuItem(R.id.menu_btn_connect);
        assertFalse(service.isRunning());
    }

    @Test
    public void openingAnotherProjectShowsItsPointsAndTakesItsFixes() {
        activeProject(55.0, 73.0);
        // The second call activates the newer project, so index 0 switches back to the first,
        // which has one point.
        int second = activeProject(56.0, 74.0, 56.001, 74.0);
        projects.setActiveProject(0);
        NewMapActivity activity = launch();
        assertEquals(1, markers(activity).size());

        shadowOf(activity).clickMenuItem(R.id.menu_btn_open_project);
        Intent open = shadowOf(activity).getNextStartedActivityForResult().intent;
        SelectProjectActivity list = Robolectric.buildActivity(SelectProjectActivity.class, open).setup().get();
        ((ListView) list.findViewById(R.id.lst_projects)).performItemClick(null, 1, 0);
        shadowOf(activity).receiveResult(open, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals(2, markers(activity).size());

        // a fixed point takes the next index of this project's points
        int lastId = projects.obtainPointsList(app, second).get(1).getId();
        fix(SolutionType.FIXED, 0.01, 56.0005, 74.0);
        activity.findViewById(R.id.btn_fix).performClick();
        idle();
        activity.findViewById(R.id.fix_btn).performClick();
        ArrayList<Point> points = projects.obtainPointsList(app, second);
        assertEquals(3, points.size());
        // The new point's pointId is the id of the project's previously last point, as a string.
        assertEquals(String.valueOf(lastId), points.get(2).getPointId());
    }

    @Test
    public void theFixedSolutionSoundSettingIsAppliedAtStartAndAfterTheSettings() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_key_sound_fixed_solution", false).commit();
        NewMapActivity activity = launch();
        // The stored setting reaches the service when the activity starts.
        assertFalse(ReflectionHelpers.<Boolean>getField(service, "soundObtainingOrLosingFixedSolution"));

        shadowOf(activity).clickMenuItem(R.id.menu_btn_settings);
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_key_sound_fixed_solution", true).commit();
        // Even a cancelled settings result re-applies the setting, now true.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(ReflectionHelpers.<Boolean>getField(service, "soundObtainingOrLosingFixedSolution"));
    }
}
