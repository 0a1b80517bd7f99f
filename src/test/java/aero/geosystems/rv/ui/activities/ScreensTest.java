/*
 * Runs the app's secondary screens under Robolectric, reaching each one as the app does: a menu
 * item on the main map or project list, then building the started activity from the recorded
 * intent and, where a result is expected, passing it back with receiveResult. setUp gives every
 * test a mounted SD card, a temporary folder that the dropbox.stub.dir property names as the root
 * for Dropbox file reads and uploads, and a survey service bound to the main screen. It also runs
 * AsyncTask background work inline, so each result needs only a looper idle. The helpers write a
 * two-point project file and binary Novatel messages, and choose context-menu items on file lists.
 */
package aero.geosystems.rv.ui.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aero.geosystems.rv.Config;
import aero.geosystems.rv.R;
import aero.geosystems.rv.project_manager.ProjectManager;
import aero.geosystems.rv.project_manager.filesystem.PathComposer;
import aero.geosystems.rv.service.DemoSurveyService;
import aero.geosystems.rv.shared.project_manager.SettingsManager;
import aero.geosystems.rv.shared.project_manager.wrappers.Project;
import aero.geosystems.rv.shared.service.ReceiverStatus;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ListFragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import decoder.novatel.Crc32;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The device list, points browser, file browser and Dropbox browser, each reached and used as the
 * app does.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * A new folder is created for each test and deleted afterwards, so uploads and Dropbox
     * projects never leak between tests.
     */
    @Rule
    public TemporaryFolder dropbox = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private DemoSurveyService service;

    @Before
    public void setUp() {
        // A mounted SD card, the Dropbox stand-in's folder, and the survey service the main
        // screen binds, which Robolectric does not start by itself.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        System.setProperty("dropbox.stub.dir", dropbox.getRoot().getPath());
        service = Robolectric.setupService(DemoSurveyService.class);
        // Any bindService call for this component receives the binder of the service built above,
        // so NewMapActivity connects to it.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DemoSurveyService.class), service.onBind(null));
        // Clears any project selection left in the ProjectManager singleton by an earlier test.
        ProjectManager.getInstance().resetProjectSelection();
        // Background work of the AsyncTasks runs at once; their results wait for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        // Stops the service built in setUp, since Robolectric does not stop it.
        service.onDestroy();
    }

    @Test
    public void choosesTheReceiversBluetoothDevice() throws Exception {
        // The permission is granted so that the device list may read the bonded devices.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice rover = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(rover).setName("Rover");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(rover));
        // A receiver model is stored first; without one the settings open no device list, as the
        // next test shows.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.pref_key_list_receiver_models), "NOVATEL_OEMV").commit();
        NewMapActivity main = launchMain();

        // Settings, then their "Bluetooth device" row, open the device list.
        Activity settings = start(main, R.id.menu_btn_settings);
        PreferenceFragment screen = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.container);
        Preference find = screen.findPreference("pref_key_find_bluetooth_devices");
        find.performClick(screen.getPreferenceScreen());
        // The device list is built from the intent the settings screen recorded, not started by
        // Robolectric itself.
        Activity devices = Robolectric.buildActivity(DeviceListActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        ((ListView) devices.findViewById(R.id.paired_devices)).performItemClick(null, 0, 0);
        assertTrue(devices.isFinishing());
        // onResume is called by hand so the row re-reads the stored device and shows its name as
        // the summary.
        screen.onResume();
        assertEquals("Rover", find.getSummary());

        // The main screen's receiver item opens it too; its result connects, and the settings
        // check that stops the connection no longer names the Bluetooth device.
        Intent request = startedFor(main, R.id.menu_btn_rcv, Config.REQUEST_CODE_CONNECT_BT_DEVICE);
        // The device list's result intent is passed to main as the answer to the connect request,
        // which triggers the settings check dialog.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(devices).getResultIntent());
        String check = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // The dialog still names the licence, and no longer names the Bluetooth device.
        assertTrue(check, check.contains(app.getString(R.string.setting_licence)));
        assertFalse(check, check.contains(app.getString(R.string.setting_receiver_bluetooth)));
    }

    @Test
    public void withoutAReceiverModelTheSettingsOpenNoDeviceList() throws Exception {
        Activity settings = start(launchMain(), R.id.menu_btn_settings);
        PreferenceFragment screen = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.container);
        screen.findPreference("pref_key_find_bluetooth_devices").performClick(screen.getPreferenceScreen());

        // No intent was recorded, so the device list never started; a toast asks for a receiver
        // model instead.
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertEquals(app.getString(R.string.warning_msg_select_receiver_model), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aScanListsFoundDevicesAfterThePairedOnes() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice paired = adapter.getRemoteDevice("00:11:22:33:44:55");
        BluetoothDevice found = adapter.getRemoteDevice("66:77:88:99:AA:BB");
        shadowOf(adapter).setBondedDevices(Collections.singleton(paired));
        Activity activity = Robolectric.buildActivity(DeviceListActivity.class).setup().get();

        activity.findViewById(R.id.button_scan).performClick();
        assertTrue(adapter.isDiscovering());
        // The paired device and the found device (twice) are broadcast as found. The new-devices
        // list must hold one row: the paired one is left out and the duplicate is dropped.
        for (BluetoothDevice device : new BluetoothDevice[] {paired, found, found}) {
            app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        }
        idle();
        ListView nearby = (ListView) activity.findViewById(R.id.new_devices);
        assertEquals(1, nearby.getCount());
        // Clicking the found row stops discovery and stores that device's address as the receiver.
        nearby.performItemClick(null, 0, 0);
        assertFalse(adapter.isDiscovering());
        assertEquals("66:77:88:99:AA:BB", SettingsManager.getInstance().getReceiverBtAddress(app));
    }

    @Test
    public void browsesPointsAndNavigatesToOne() throws Exception {
        // Creates the project folders before the file is written into the project path.
        ProjectManager.getInstance().checkProjectDir(app);
        writeProject(new File(PathComposer.composeProjectPath("quarry")));
        // Imports with false, and browsing points needs an active project, so the list is loaded
        // and entry 0 made active.
        ProjectManager.getInstance().importProject("quarry", app, false);
        ProjectManager.getInstance().obtainProjectsList(app);
        ProjectManager.getInstance().setActiveProject(0);
        NewMapActivity main = launchMain();

        Intent request = startedFor(main, R.id.menu_btn_browse_points, Config.REQUEST_CODE_BROWSE_POINTS);
        Activity browser = Robolectric.buildActivity(SelectPointActivity.class, request).setup().get();
        ListView points = (ListView) browser.findViewById(R.id.lst_points);
        // Both points of the file are listed; position 1 is P2.
        assertEquals(2, points.getCount());
        points.performItemClick(null, 1, 0);
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(browser).getResultIntent());

        // At P1, the map shows the way to P2, some 1.3 km off.
        service.updReceiverStatus(ReceiverStatus.CONNECTED);
        // P1's coordinates. To P2, 0.01° of latitude is about 1.11 km and 0.01° of longitude about
        // 0.63 km, giving about 1.28 km, which is shown as " 1.3 ".
        service.updPosition(55.75, 37.61, 150.0);
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.txtview_distance).getVisibility());
        assertEquals(" 1.3 " + app.getString(R.string.kilometers), ((TextView) main.findViewById(R.id.txtview_distance)).getText().toString());
    }

    @Test
    public void importsAProjectFileFromTheSdCard() throws Exception {
        NewMapActivity main = launchMain();
        // The file is written after the main screen is up, so the browser is the first to list it.
        writeProject(new File(PathComposer.composeProjectPath("quarry")));

        Intent request = startedFor(main, R.id.menu_btn_import_from_sd_card, Config.REQUEST_CODE_IMPORT_FILE_FROM_SD_CARD);
        Activity browser = Robolectric.buildActivity(DirectoryFilesActivity.class, request).setup().get();
        // Idling lets the directory listing's result reach the list before row 0 is clicked.
        idle();
        ((ListFragment) browser.getFragmentManager().findFragmentById(R.id.content_view)).getListView()
                .performItemClick(null, 0, 0);
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(browser).getResultIntent());
        // An SD-card import from the main screen leaves synchronise off, unlike the two imports
        // from the project list below.
        assertImported(false);
    }

    @Test
    public void importsAProjectFromDropbox() throws Exception {
        ProjectManager.getInstance().checkProjectDir(app);
        // Projects is the folder the Dropbox browser lists; without it the browser shows an error
        // instead.
        writeProject(new File(dropbox.newFolder("Projects"), "quarry.csv"));
        Activity projects = Robolectric.buildActivity(SelectProjectActivity.class).setup().get();

        Intent request = startedFor(projects, R.id.menu_btn_import_from_dropbox, Config.REQUEST_CODE_IMPORT_DROPBOX_FILE);
        Activity browser = Robolectric.buildActivity(DropboxFilesActivity.class, request).setup().get();
        idle();
        ((ListFragment) browser.getFragmentManager().findFragmentById(R.id.frag_dropbox_files)).getListView()
                .performItemClick(null, 0, 0);
        // Idling lets the file download's result arrive before the browser's result is handed
        // back.
        idle();
        shadowOf(projects).receiveResult(request, Activity.RESULT_OK, shadowOf(browser).getResultIntent());
        assertEquals(1, ((ListView) projects.findViewById(R.id.lst_projects)).getCount());
        assertImported(true);
    }

    @Test
    public void theProjectListImportsAProjectFileFromTheSdCard() throws Exception {
        ProjectManager.getInstance().checkProjectDir(app);
        writeProject(new File(PathComposer.composeProjectPath("quarry")));
        Activity projects = Robolectric.buildActivity(SelectProjectActivity.class).setup().get();

        shadowOf(projects).clickMenuItem(R.id.menu_btn_import_from_sd_card);
        // The SD-card item opens a dialog of files; item 0 is the one written above.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(1, ((ListView) projects.findViewById(R.id.lst_projects)).getCount());
        assertImported(true);
    }

    @Test
    public void withoutAProjectsFolderDropboxShowsTheError() {
        Activity activity = Robolectric.buildActivity(DropboxFilesActivity.class).setup().get();
        idle();

        // The expected text is the general Dropbox error followed by the no-project-folder detail,
        // and the browser stays open.
        assertEquals(app.getString(R.string.error_dpb_error) + app.getString(R.string.error_dpb_error_no_project_folder),
                ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void rawModeConvertsUploadsAndDeletes() throws Exception {
        ProjectManager.getInstance().checkProjectDir(app);
        File raw = new File(PathComposer.getRawDirPath(), "site.raw");
        // A RANGE body of 48 bytes: a count of 1 followed by one observation, written
        // little-endian like the rest of the message.
        ByteBuffer range = ByteBuffer.allocate(48).order(ByteOrder.LITTLE_ENDIAN);
        range.putInt(1).putShort((short) 5).putShort((short) 0).putDouble(21000000.5).putFloat(0.1f)
                .putDouble(-110000000.25).putFloat(0.01f).putFloat(0f).putFloat(45f).putFloat(100f).putInt(0);
        // Only the start of the 72-byte body is filled: two ints, then latitude, longitude and
        // height, which the RINEX header later gives as its position.
        ByteBuffer bestpos = ByteBuffer.allocate(72).order(ByteOrder.LITTLE_ENDIAN);
        bestpos.putInt(0).putInt(50).putDouble(55.75).putDouble(37.61).putDouble(150.0);
        // The file holds the position message first, then two range messages 15000 ms apart.
        Files.write(raw.toPath(), concat(novatel(42, 15000, bestpos), novatel(43, 15000, range),
                novatel(43, 30000, range)));
        File old = new File(PathComposer.getRawDirPath(), "old.raw");
        // A second raw file that is deleted later, leaving site.raw as the only row.
        Files.write(old.toPath(), new byte[] {1, 2, 3});
        Activity activity = start(launchMain(), R.id.menu_btn_browse_raw);

        contextItem(activity, R.id.context_item_raw_files_list_convert_2_rinex, raw);
        // The convert item comes first, then its Novatel-to-RINEX choice; together they write
        // site.rxo into the RINEX folder.
        contextItem(activity, R.id.context_item_raw_files_novatel2rinex, raw);
        String rinex = new String(Files.readAllBytes(new File(PathComposer.getRinexDirPath(), "site.rxo").toPath()),
                StandardCharsets.US_ASCII);
        assertTrue(rinex, rinex.contains("RINEX VERSION / TYPE"));
        assertTrue(rinex, rinex.contains("G05"));
        // the header's approximate position is BESTPOS's 55.75° N 37.61° E, 150 m
        String[] xyz = rinex.lines().filter(line -> line.contains("APPROX POSITION XYZ")).findFirst().get()
                .substring(0, 42).trim().split(" +");
        // The first 42 characters hold the three 14-column X, Y and Z fields, Earth-centred and in
        // metres, each checked within 1 m.
        assertEquals(2850250.4, Double.parseDouble(xyz[0]), 1);
        assertEquals(2195780.9, Double.parseDouble(xyz[1]), 1);
        assertEquals(5248950.9, Double.parseDouble(xyz[2]), 1);

        contextItem(activity, R.id.context_item_raw_files_list_upload_into_dropbox, raw);
        // The upload copies the raw file byte for byte to Raw/site.raw under the Dropbox root.
        assertArrayEquals(Files.readAllBytes(raw.toPath()),
                Files.readAllBytes(new File(dropbox.getRoot(), "Raw/site.raw").toPath()));

        contextItem(activity, R.id.context_item_raw_files_list_delete, old);
        confirm();
        assertFalse(old.exists());
        // After the confirmed delete, only site.raw remains; the .rxo file lives in the RINEX
        // folder.
        assertEquals(1, list(activity).getCount());
    }

    @Test
    public void rinexModeDeletesAndUploads() throws Exception {
        ProjectManager.getInstance().checkProjectDir(app);
        File first = new File(PathComposer.getRinexDirPath(), "a.rxo");
        File second = new File(PathComposer.getRinexDirPath(), "b.rxo");
        Files.write(first.toPath(), "first".getBytes());
        Files.write(second.toPath(), "second".getBytes());
        Activity activity = start(launchMain(), R.id.menu_btn_browse_rinex);

        contextItem(activity, R.id.context_item_rinex_files_list_upload_into_dropbox, second);
        // RINEX uploads go to the RINEX folder under the Dropbox root.
        assertEquals("second", new String(Files.readAllBytes(new File(dropbox.getRoot(), "RINEX/b.rxo").toPath())));

        contextItem(activity, R.id.context_item_rinex_files_list_delete, first);
        confirm();
        assertFalse(first.exists());
        // After a.rxo is deleted, the only file left, b.rxo, is the first item.
        assertEquals(second, list(activity).getItem(0));
    }

    @Test
    public void withoutAnSdCardTheFileBrowserShowsTheError() throws Exception {
        NewMapActivity main = launchMain();
        // The card is unmounted after main has started, so only the file browser meets the missing
        // card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        Activity activity = start(main, R.id.menu_btn_browse_rinex);

        assertEquals(app.getString(R.string.error_external_storage_unavailable), ShadowToast.getTextOfLatestToast());
        // The browser shows the error toast and sets no adapter on its list.
        assertNull(list(activity));
    }

    private NewMapActivity launchMain() {
        NewMapActivity main = Robolectric.buildActivity(NewMapActivity.class).setup().get();
        // Idling lets main finish binding the service and its first posted work before the test
        // goes on.
        idle();
        return main;
    }

    /** Chooses a menu item and runs the screen that it starts. */
    private static Activity start(Activity from, int menuItem) throws Exception {
        shadowOf(from).clickMenuItem(menuItem);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class is taken from the intent's component name; asSubclass fails if it is not an
        // Activity.
        Activity started = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        idle();
        return started;
    }

    /** Chooses a menu item and returns the request that it starts for a result. */
    private static Intent startedFor(Activity from, int menuItem, int requestCode) {
        shadowOf(from).clickMenuItem(menuItem);
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        // Checks that the menu item asked for a result with the expected request code, then
        // returns the intent used to build the target screen.
        assertEquals(requestCode, request.requestCode);
        return request.intent;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertImported(boolean synchronise) {
        // Expects the imported project first in the list, named from the header line, with two
        // points.
        Project project = ProjectManager.getInstance().obtainProjectsList(app).get(0);
        assertEquals("Quarry", project.getProjectName());
        assertEquals(synchronise, project.isSynchronise());
        assertEquals(2, ProjectManager.getInstance().obtainPointsList(app, project.getProjectId()).size());
    }

    /** A project file as ProjectLoader reads it: a header line, then one line a point. */
    private static void writeProject(File file) throws Exception {
        // The header gives the project name, a description and an antenna; each point line gives
        // id, name, time, latitude, longitude, height, three accuracy values, solution, a value of
        // 1.8, a note and a pin.
        Files.write(file.toPath(), ("Quarry;North pit;GENERIC NONE;\n"
                + "1;P1;2026-01-01 10:00:00;55.75;37.61;150.0;0.01;0.01;0.02;FIXED;1.8;corner;pin_red;\n"
                + "2;P2;2026-01-01 10:05:00;55.76;37.62;151.0;0.01;0.01;0.02;FIXED;1.8;gate;pin_green;\n")
                .getBytes(StandardCharsets.US_ASCII));
    }

    private static ListAdapter list(Activity activity) {
        // Returns null when the fragment has no adapter, as when the SD card is missing.
        return ((ListFragment) activity.getFragmentManager().findFragmentById(R.id.content_view)).getListAdapter();
    }

    /** Chooses an item of the file's context menu, as a long press on its row does. */
    private static void contextItem(Activity activity, int itemId, File file) {
        ListAdapter adapter = list(activity);
        int position = 0;
        // Finds the row whose item equals the file; that position is what the context menu acts
        // on.
        while (!adapter.getItem(position).equals(file)) {
            position++;
        }
        final ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, position, 0);
        // FEATURE_CONTEXT_MENU routes the item to the activity's context-item handling, which
        // reads the row from getMenuInfo as it would after a long press.
        activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(itemId) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        });
        // Idling lets any dialog or list refresh that the item posted take effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirm() {
        // Clicks the positive button of the confirmation dialog that a delete opens.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A Novatel binary message of GPS week 2000 with its header and CRC. */
    private static byte[] novatel(int messageId, int ms, ByteBuffer body) {
        // The buffer holds a 28-byte header, the body and a 4-byte CRC. The header records 28 as
        // its own length, the message id, the body length, week 2000 and ms.
        ByteBuffer message = ByteBuffer.allocate(28 + body.capacity() + 4).order(ByteOrder.LITTLE_ENDIAN);
        message.put((byte) 0xAA).put((byte) 0x44).put((byte) 0x12).put((byte) 28).putShort((short) messageId)
                .putShort((short) 0).putShort((short) body.capacity()).putInt(0).putShort((short) 2000).putInt(ms)
                .putInt(0).putInt(0).put(body.array());
        // The CRC covers every byte before the last four and is appended little-endian.
        message.putInt(Crc32.novatel_crc(message, 0, message.capacity() - 4));
        return message.array();
    }

    private static byte[] concat(byte[]... parts) {
        // The buffer is sized from exactly three parts, as every call here passes.
        ByteBuffer all = ByteBuffer.allocate(parts[0].length + parts[1].length + parts[2].length);
        for (byte[] part : parts) {
            all.put(part);
        }
        return all.array();
    }
}
