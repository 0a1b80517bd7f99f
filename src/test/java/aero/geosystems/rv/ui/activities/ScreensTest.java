package aero.geosystems.rv.ui.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aero.geosystems.rv.Config;
import aero.geosystems.rv.R;
import aero.geosystems.rv.project_manager.ProjectManager;
import aero.geosystems.rv.project_manager.filesystem.PathComposer;

import aero.geosystems.rv.shared.project_manager.SettingsManager;
import aero.geosystems.rv.shared.project_manager.wrappers.SettingsException;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ListFragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import decoder.novatel.Crc32;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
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

    @Rule
    public TemporaryFolder dropbox = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // A mounted SD card with the app's folders, and the Dropbox stand-in's folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ProjectManager.getInstance().checkProjectDir(app);
        System.setProperty("dropbox.stub.dir", dropbox.getRoot().getPath());
        // Background work of the AsyncTasks runs at once; their results wait for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void choosesTheReceiversBluetoothDevice() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice rover = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(rover).setName("Rover");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(rover));
        String bluetooth = app.getString(R.string.setting_receiver_bluetooth);
        assertTrue(settingsCheck().contains(bluetooth));
        Activity activity = Robolectric.buildActivity(DeviceListActivity.class).setup().get();

        ListView paired = (ListView) activity.findViewById(R.id.paired_devices);
        paired.performItemClick(null, 0, 0);
        assertEquals("00:11:22:33:44:55", shadowOf(activity).getResultIntent().getStringExtra(Config.EXTRA_DEVICE_ADDRESS));
        assertFalse(settingsCheck().contains(bluetooth));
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
        for (BluetoothDevice device : new BluetoothDevice[] {paired, found, found}) {
            app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        }
        shadowOf(Looper.getMainLooper()).idle();
        ListView nearby = (ListView) activity.findViewById(R.id.new_devices);
        assertEquals(1, nearby.getCount());
        nearby.performItemClick(null, 0, 0);
        assertFalse(adapter.isDiscovering());
        assertEquals("66:77:88:99:AA:BB", SettingsManager.getInstance().getReceiverBtAddress(app));
    }

    @Test
    public void withoutAProjectsFolderDropboxShowsTheError() {
        Activity activity = Robolectric.buildActivity(DropboxFilesActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.error_dpb_error) + app.getString(R.string.error_dpb_error_no_project_folder),
                ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void browsesPointsAndNavigatesToOne() throws Exception {
        writeProject(new File(PathComposer.composeProjectPath("quarry")));
        ProjectManager.getInstance().importProject("quarry", app, false);
        ProjectManager.getInstance().obtainProjectsList(app);
        ProjectManager.getInstance().setActiveProject(0);
        Activity activity = Robolectric.buildActivity(SelectPointActivity.class).setup().get();

        ListView points = (ListView) activity.findViewById(R.id.lst_points);
        assertEquals(2, points.getCount());
        points.performItemClick(null, 1, 0);
        int id = shadowOf(activity).getResultIntent().getIntExtra(Config.EXTRA_NAVIGATE_TO_POINT, -1);
        assertEquals("P2", ProjectManager.getInstance().obtainPoint(app, id).getPointName());
    }

    @Test
    public void importsAProjectFileFromTheSdCard() throws Exception {
        writeProject(new File(PathComposer.composeProjectPath("quarry")));
        Activity activity = browse(Config.PROJECT_MODE);

        ListFragment files = (ListFragment) activity.getFragmentManager().findFragmentById(R.id.content_view);
        files.getListView().performItemClick(null, 0, 0);
        assertEquals("quarry", shadowOf(activity).getResultIntent().getStringExtra(Config.EXTRA_SD_CARD_FILENAME));
    }

    @Test
    public void importsAProjectFromDropbox() throws Exception {
        writeProject(new File(dropbox.newFolder("Projects"), "quarry.csv"));
        Activity activity = Robolectric.buildActivity(DropboxFilesActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ListFragment files = (ListFragment) activity.getFragmentManager().findFragmentById(R.id.frag_dropbox_files);
        files.getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("quarry", shadowOf(activity).getResultIntent().getStringExtra(Config.EXTRA_DROPBOX_DOWNLOADED_FILENAME));
        assertTrue(new File(PathComposer.composeProjectPath("quarry")).isFile());
    }

    @Test
    public void rawModeConvertsUploadsAndDeletes() throws Exception {
        File raw = new File(PathComposer.getRawDirPath(), "site.raw");
        ByteBuffer range = ByteBuffer.allocate(48).order(ByteOrder.LITTLE_ENDIAN);
        range.putInt(1).putShort((short) 5).putShort((short) 0).putDouble(21000000.5).putFloat(0.1f)
                .putDouble(-110000000.25).putFloat(0.01f).putFloat(0f).putFloat(45f).putFloat(100f).putInt(0);
        ByteBuffer bestpos = ByteBuffer.allocate(72).order(ByteOrder.LITTLE_ENDIAN);
        bestpos.putInt(0).putInt(50).putDouble(55.75).putDouble(37.61).putDouble(150.0);
        Files.write(raw.toPath(), concat(novatel(42, 15000, bestpos), novatel(43, 15000, range),
                novatel(43, 30000, range)));
        File old = new File(PathComposer.getRawDirPath(), "old.raw");
        Files.write(old.toPath(), new byte[] {1, 2, 3});
        Activity activity = browse(Config.RAW_MODE);

        contextItem(activity, R.id.context_item_raw_files_list_convert_2_rinex, raw);
        contextItem(activity, R.id.context_item_raw_files_novatel2rinex, raw);
        String rinex = new String(Files.readAllBytes(new File(PathComposer.getRinexDirPath(), "site.rxo").toPath()),
                StandardCharsets.US_ASCII);
        assertTrue(rinex, rinex.contains("RINEX VERSION / TYPE"));
        assertTrue(rinex, rinex.contains("G05"));

        contextItem(activity, R.id.context_item_raw_files_list_upload_into_dropbox, raw);
        assertArrayEquals(Files.readAllBytes(raw.toPath()),
                Files.readAllBytes(new File(dropbox.getRoot(), "Raw/site.raw").toPath()));

        contextItem(activity, R.id.context_item_raw_files_list_delete, old);
        confirm();
        assertFalse(old.exists());
        assertEquals(1, list(activity).getCount());
    }

    @Test
    public void rinexModeDeletesAndUploads() throws Exception {
        File first = new File(PathComposer.getRinexDirPath(), "a.rxo");
        File second = new File(PathComposer.getRinexDirPath(), "b.rxo");
        Files.write(first.toPath(), "first".getBytes());
        Files.write(second.toPath(), "second".getBytes());
        Activity activity = browse(Config.RINEX_MODE);

        contextItem(activity, R.id.context_item_rinex_files_list_upload_into_dropbox, second);
        assertEquals("second", new String(Files.readAllBytes(new File(dropbox.getRoot(), "RINEX/b.rxo").toPath())));

        contextItem(activity, R.id.context_item_rinex_files_list_delete, first);
        confirm();
        assertFalse(first.exists());
        assertEquals(second, list(activity).getItem(0));
    }

    /** The message of the settings check, which the refused licence always fails. */
    private String settingsCheck() {
        try {
            SettingsManager.getInstance().hasValidSettings(app);
            return "";
        } catch (SettingsException e) {
            return e.getMessage();
        }
    }

    /** A project file as ProjectLoader reads it: a header line, then one line a point. */
    private static void writeProject(File file) throws Exception {
        Files.write(file.toPath(), ("Quarry;North pit;GENERIC NONE;\n"
                + "1;P1;2026-01-01 10:00:00;55.75;37.61;150.0;0.01;0.01;0.02;FIXED;1.8;corner;pin_red;\n"
                + "2;P2;2026-01-01 10:05:00;55.76;37.62;151.0;0.01;0.01;0.02;FIXED;1.8;gate;pin_green;\n")
                .getBytes(StandardCharsets.US_ASCII));
    }

    private Activity browse(String mode) {
        Intent intent = new Intent(app, DirectoryFilesActivity.class).putExtra(Config.EXTRA_BROWSE_DIR, mode);
        Activity activity = Robolectric.buildActivity(DirectoryFilesActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static ListAdapter list(Activity activity) {
        return ((ListFragment) activity.getFragmentManager().findFragmentById(R.id.content_view)).getListAdapter();
    }

    /** Chooses an item of the file's context menu, as a long press on its row does. */
    private static void contextItem(Activity activity, int itemId, File file) {
        ListAdapter adapter = list(activity);
        int position = 0;
        while (!adapter.getItem(position).equals(file)) {
            position++;
        }
        final ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, position, 0);
        activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(itemId) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A Novatel binary message of GPS week 2000 with its header and CRC. */
    private static byte[] novatel(int messageId, int ms, ByteBuffer body) {
        ByteBuffer message = ByteBuffer.allocate(28 + body.capacity() + 4).order(ByteOrder.LITTLE_ENDIAN);
        message.put((byte) 0xAA).put((byte) 0x44).put((byte) 0x12).put((byte) 28).putShort((short) messageId)
                .putShort((short) 0).putShort((short) body.capacity()).putInt(0).putShort((short) 2000).putInt(ms)
                .putInt(0).putInt(0).put(body.array());
        message.putInt(Crc32.novatel_crc(message, 0, message.capacity() - 4));
        return message.array();
    }

    private static byte[] concat(byte[]... parts) {
        ByteBuffer all = ByteBuffer.allocate(parts[0].length + parts[1].length + parts[2].length);
        for (byte[] part : parts) {
            all.put(part);
        }
        return all.array();
    }
}
