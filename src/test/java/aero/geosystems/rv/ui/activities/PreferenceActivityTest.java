/*
 * Drives the settings activity the way a user would, through real taps, list picks and typed
 * dialog text, and then reads each choice back through the settings accessor. The private helpers
 * do the driving. current and screen first run the main looper so that pending fragment changes
 * are committed, then look up the fragment in R.id.container. tap, open, choose, type, toggle and
 * up act on that fragment or on the latest dialog. Some tests talk to local servers: a one-shot
 * socket that answers an NTRIP sourcetable request, and an anonymous FTP server from updateServer
 * that serves a release note and a package. A shared await helper polls the looper until
 * background results arrive.
 */
package aero.geosystems.rv.ui.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aero.geosystems.rv.R;
import aero.geosystems.rv.project_manager.ProjectManager;
import aero.geosystems.rv.shared.project_manager.ISettingsAccessor;
import aero.geosystems.rv.shared.project_manager.SettingsManager;
import aero.geosystems.rv.shared.project_manager.wrappers.CoordinateSystem;
import aero.geosystems.rv.shared.project_manager.wrappers.CsdViaExternalModem;
import aero.geosystems.rv.shared.project_manager.utils.ReceiverSessionLogger;
import aero.geosystems.rv.shared.project_manager.wrappers.NtripViaController;
import aero.geosystems.rv.shared.project_manager.wrappers.NtripViaReceiver;
import aero.geosystems.rv.shared.project_manager.wrappers.Receiver;
import aero.geosystems.rv.shared.project_manager.wrappers.RinexGenerationInterval;
import aero.geosystems.rv.shared.project_manager.wrappers.StaticRecordInterval;
import aero.geosystems.rv.shared.rvps.NativeManager;
import aero.geosystems.rv.shared.service.SolutionType;
import aero.geosystems.rv.shared.service.SurveyException;
import aero.geosystems.rv.ui.components.EditTextPreferenceForUpdating;
import aero.geosystems.rv.ui.fragments.LicencePreferenceFragment;
import aero.geosystems.rv.ui.fragments.MainPreferenceFragment;
import aero.geosystems.rv.ui.fragments.MiscPreferenceFragment;
import aero.geosystems.rv.ui.fragments.ProjectFileSettingsFragment;
import aero.geosystems.rv.ui.fragments.RtkComReceiverPreferenceFragment;
import aero.geosystems.rv.ui.fragments.RtkCsdControllerPreferenceFragment;
import aero.geosystems.rv.ui.fragments.RtkCsdModemPreferenceFragment;
import aero.geosystems.rv.ui.fragments.RtkCsdReceiverPreferenceFragment;
import aero.geosystems.rv.ui.fragments.RtkMountpointsListFragment;
import aero.geosystems.rv.ui.fragments.RtkNtripControllerPreferenceFragment;
import aero.geosystems.rv.ui.fragments.RtkNtripReceiverPreferenceFragment;
import aero.geosystems.rv.ui.fragments.RtkPreferenceFragment;
import aero.geosystems.rv.ui.fragments.StaticPreferenceFragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ListFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.yandex.metrica.Counter;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Random;
import java.util.function.Supplier;

import org.apache.ftpserver.ConnectionConfigFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings screens, driven by taps as a user sets up a survey.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferenceActivityTest {

    /**
     * The accessor is read directly after each UI step, so an assertion shows what the screens
     * actually stored rather than what they display.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final ISettingsAccessor settings = SettingsManager.getInstance();
    private PreferenceActivity activity;

    @Before
    public void openSettings() {
        // Counter is initialised before the activity is set up, so the activity's setup can use
        // it.
        Counter.initialize(context);
        activity = Robolectric.setupActivity(PreferenceActivity.class);
    }

    @Test
    public void screensOpenAndChoicesAreReadBack() throws Exception {
        // The RTK screen stays shut until a receiver is chosen.
        tap(context.getString(R.string.pref_key_switch_rtk_mode));
        // Tapping the RTK row without a receiver only raises this toast; the next assertion shows
        // the main screen stays in place.
        assertEquals(context.getString(R.string.warning_msg_select_receiver), ShadowToast.getTextOfLatestToast());
        assertEquals(MainPreferenceFragment.class, screen().getClass());

        // The vendor is chosen before the model, and the antenna vendor before its model, in the
        // same order a user follows.
        choose(context.getString(R.string.pref_key_list_receiver_vendors), "NOVATEL");
        choose(context.getString(R.string.pref_key_list_receiver_models), "NOVATEL_OEMV");
        assertEquals(Receiver.NOVATEL_OEMV, settings.getReceiver(context));
        choose(context.getString(R.string.pref_key_list_antenna_vendors), "Generic");
        choose(context.getString(R.string.pref_key_list_antenna_models), "GENERIC NONE");
        assertEquals("GENERIC NONE", settings.getAntennaName(context));
        assertEquals(44, settings.getAllAntennaOffsets(context).length);
        tap(context.getString(R.string.pref_key_edit_text_fix_position_rms));
        type("0.03");
        // A delta of 0 demands that the typed "0.03" is parsed and stored exactly.
        assertEquals(0.03, settings.getRmsForFixing(context), 0);
        choose(context.getString(R.string.pref_key_list_fix_position_solution), "DGPS");
        assertEquals(SolutionType.DIFFERENTIAL, settings.getSolutionTypeForFixing(context));

        // RTK by an external CSD modem. Only the switch itself turns a mode on.
        toggle(context.getString(R.string.pref_key_switch_rtk_mode));
        // Both modes are read back because switching RTK on is expected to switch autonomous mode
        // off.
        assertTrue(settings.isRtkModeActive(context));
        assertFalse(settings.isAutonomousModeActive(context));
        open(context.getString(R.string.pref_key_switch_rtk_mode), RtkPreferenceFragment.class);
        toggle("pref_key_switch_correction_receive_csd_modem");
        open("pref_key_switch_correction_receive_csd_modem", RtkCsdModemPreferenceFragment.class);
        tap("pref_edit_text_csd_modem_number");
        // Tapping the number row opens a list first; its first entry leads to the text dialog that
        // the next type call fills.
        pick(0);
        type("+79001234567");
        tap("pref_edit_text_csd_modem_port");
        type("COM2");
        choose("pref_edit_text_csd_modem_port_speed", "115200");
        choose("pref_key_csd_external_modem_correction_type", "RTCM 2");
        // The four modem fields are joined into one string, so a single assertion shows which
        // field is wrong.
        CsdViaExternalModem modem = (CsdViaExternalModem) settings.getCorrectionConnectionType(context);
        assertEquals("+79001234567 COM2 115200 RTCM 2",
                modem.getPhoneNumber() + " " + modem.getPort() + " " + modem.getPortSpeed() + " " + modem.getCorrType());
        // Two ups are needed here: the first leaves the modem screen for the RTK screen, the
        // second returns to the main screen.
        up();
        up();

        open(context.getString(R.string.pref_key_switch_static_mode), StaticPreferenceFragment.class);
        // The second constant of each enum is chosen by name, and the assertions below compare the
        // stored values with those same constants.
        choose("pref_static_record_interval", StaticRecordInterval.values()[1].name());
        choose("pref_rinex_record_interval", RinexGenerationInterval.values()[1].name());
        assertEquals(StaticRecordInterval.values()[1], settings.getStaticRecordInterval(context));
        assertEquals(RinexGenerationInterval.values()[1], settings.getRinexGenerationInterval(context));
        up();

        open("pref_key_sounds", MiscPreferenceFragment.class);
        // Each tap flips a checkbox row; the assertions show that the sound ends off and point
        // names end on.
        tap("pref_key_sound_point_fixation");
        tap("pref_key_points_names_on_map");
        assertFalse(settings.playSoundPointFixation(context));
        assertTrue(settings.showPointNamesOnMap(context));
        up();

        open("pref_key_project_file_settings", ProjectFileSettingsFragment.class);
        choose("pref_key_text_encoding", "UTF-8");
        choose("pref_key_coordinate_systems", "CS_WGS_84");
        assertEquals("UTF-8", settings.getProjectFileEncoding(context));
        assertEquals(CoordinateSystem.CS_WGS_84, settings.getSelectedCoordinateSystem(context));
        up();

        // Every other screen the activity routes to.
        Object[][] routes = {
                {context.getString(R.string.pref_key_caster_mountpoint_mountpoint), RtkMountpointsListFragment.class},
                {"pref_key_ntrip_receiver_caster_mountpoint_mountpoint", RtkMountpointsListFragment.class},
                {"pref_key_switch_correction_receive_ntrip_controller", RtkNtripControllerPreferenceFragment.class},
                {"pref_key_switch_correction_receive_ntrip_receiver", RtkNtripReceiverPreferenceFragment.class},
                {"pref_switch_correction_receive_csd_controller", RtkCsdControllerPreferenceFragment.class},
                {"pref_key_switch_correction_receive_csd_receiver", RtkCsdReceiverPreferenceFragment.class},
                {"pref_switch_correction_receive_com_receiver", RtkComReceiverPreferenceFragment.class},
                {"pref_licence", LicencePreferenceFragment.class}};
        // Each key is paired with the fragment class that onPreferenceStartFragment must show.
        // After every route, up returns to the main screen before the next one.
        for (Object[] route : routes) {
            // A bare Preference carrying only the key is enough, because the activity routes by
            // key alone.
            Preference preference = new Preference(activity);
            preference.setKey((String) route[0]);
            activity.onPreferenceStartFragment(screen(), preference);
            assertEquals(route[1], current().getClass());
            up();
        }
        assertEquals(MainPreferenceFragment.class, screen().getClass());
        // Going up from the main screen ends the activity, and it reports RESULT_OK.
        up();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mountpointListShowsTheCastersStreamsAndStoresTheChosenOne() throws Exception {
        // Port 0 lets the OS pick a free port, and the backlog of 1 fits the single connection
        // this caster serves. The fragment is pointed at the port through the caster-port setting.
        ServerSocket caster = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            try (Socket socket = caster.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                // Reads request lines until the blank line that ends the HTTP-style headers, and
                // only then replies.
                while (!request.readLine().isEmpty()) {
                }
                // The reply holds two STR rows. The list is expected to show one entry per row,
                // formatted from the mountpoint, identifier and format fields.
                socket.getOutputStream().write(("SOURCETABLE 200 OK\r\n"
                        + "STR;UFA_RTCM32;Ufa;RTCM 3.2;1004(1);2;GPS;NET;RUS;54.73;55.95;0;0;caster;none;B;N;2400;\r\n"
                        + "STR;UFA;Ufa;RTCM 2.3;1(1);2;GPS;NET;RUS;54.73;55.95;0;0;caster;none;B;N;2400;\r\n"
                        + "ENDSOURCETABLE\r\n").getBytes());
            } catch (IOException e) {
                // The IOException is wrapped because the Runnable lambda cannot throw checked
                // exceptions.
                throw new RuntimeException(e);
            }
        });
        thread.start();
        // A receiver model is stored directly so that the RTK screen opens; the first test shows
        // the screen stays shut without one.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.pref_key_list_receiver_models), "NOVATEL_OEMV").commit();
        open(context.getString(R.string.pref_key_switch_rtk_mode), RtkPreferenceFragment.class);
        toggle("pref_key_switch_correction_receive_ntrip_controller");
        open("pref_key_switch_correction_receive_ntrip_controller", RtkNtripControllerPreferenceFragment.class);
        tap(context.getString(R.string.pref_key_caster_port));
        type(String.valueOf(caster.getLocalPort()));
        tap("pref_key_ntrip_controller_caster_username");
        type("surveyor");
        tap("pref_key_ntrip_controller_user_password");
        type("secret");

        // No host yet: the list says so and asks nothing.
        open(context.getString(R.string.pref_key_caster_mountpoint_mountpoint), RtkMountpointsListFragment.class);
        // Port and credentials are set but the address is not, so the list shows this toast
        // instead of querying the caster.
        assertTrue(ShadowToast.showedToast(context.getString(R.string.error_message_caster_host_or_port_hasnt_been_set)));
        up();

        tap(context.getString(R.string.pref_key_caster_address));
        type("127.0.0.1");
        open(context.getString(R.string.pref_key_caster_mountpoint_mountpoint), RtkMountpointsListFragment.class);
        ListFragment list = (ListFragment) current();
        // The sourcetable arrives on a background thread. The loop idles the main looper every 10
        // ms, for up to 10 s, until the adapter is set.
        for (long end = System.currentTimeMillis() + 10000; list.getListAdapter() == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(2, list.getListAdapter().getCount());
        // Row 1 is the second STR line: "UFA", then a newline, then "Ufa" and "RTCM 2.3" joined by
        // a space.
        assertEquals("UFA\nUfa RTCM 2.3", list.getListAdapter().getItem(1));
        // the stream chosen, not the one whose name begins it
        list.getListView().performItemClick(null, 0, 0);

        // Item 0 was clicked, so the stored mountpoint must be UFA_RTCM32 and not UFA.
        NtripViaController ntrip = (NtripViaController) settings.getCorrectionConnectionType(context);
        assertEquals("127.0.0.1 surveyor UFA_RTCM32", ntrip.getCasterAddress() + " " + ntrip.getUserName() + " " + ntrip.getMountpoint());
        // Joining the thread ensures the caster has finished writing before its socket is closed.
        thread.join();
        caster.close();
    }

    @Test
    public void ntripThroughTheReceiverIsReadBackAndReportedOrRefusedWithoutItsMountpoint() throws Exception {
        // The NTRIP-through-receiver settings are written straight into the shared preferences,
        // with no UI, and are then read back through the accessor.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.pref_key_list_receiver_models), "NOVATEL_OEMV")
                .putBoolean(context.getString(R.string.pref_key_switch_rtk_mode), true)
                .putBoolean("pref_key_switch_correction_receive_ntrip_receiver", true)
                .putString("pref_key_ntrip_receiver_caster_address", "caster.example")
                .putString("pref_key_ntrip_receiver_caster_port", "2101")
                .putString("pref_key_ntrip_receiver_caster_mountpoint_mountpoint", "UFA").commit();
        NtripViaReceiver ntrip = (NtripViaReceiver) settings.getCorrectionConnectionType(context);
        assertEquals("caster.example 2101 UFA", ntrip.getCasterAddress() + " " + ntrip.getCasterPort() + " " + ntrip.getMountpoint());
        // A session started after the settings are in place must log, under "corrections", exactly
        // the connection's toString.
        ReceiverSessionLogger.getInstance().startSession(context);
        assertEquals(ntrip.toString(), ReceiverSessionLogger.getInstance().finishSession().get("corrections"));

        // Once the mountpoint key is removed, building the connection must fail with the "settings
        // lack" message.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .remove("pref_key_ntrip_receiver_caster_mountpoint_mountpoint").commit();
        try {
            settings.getCorrectionConnectionType(context);
            // This AssertionError is not a SurveyException, so the catch below lets it escape and
            // the test fails.
            throw new AssertionError("no exception");
        } catch (SurveyException e) {
            assertEquals(context.getString(R.string.error_svc_settings_lack), e.getMessage(context));
        }
    }

    @Test
    public void registeringEndsInTheRefusalAndNothingIsRegistered() throws Exception {
        open("pref_licence", LicencePreferenceFragment.class);
        // Registration runs in the background. The loop below polls for the refusal toast for up
        // to 10 s, idling the looper between checks.
        tap("pref_key_register_licence");
        // The first-time dialog explains, its button starts the registration.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        String refusal = context.getString(R.string.error_svc_registration_code_taked_or_invalid);
        for (long end = System.currentTimeMillis() + 10000; !ShadowToast.showedToast(refusal) && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(ShadowToast.showedToast(refusal));
        // After the refusal, the native manager must still report that the app is unregistered.
        assertFalse(NativeManager.getInstance(context).isRegistered());
        up();
        // Back on the main screen, the licence row's summary reflects the unregistered state.
        assertEquals(context.getString(R.string.unregistered), screen().findPreference("pref_licence").getSummary());
    }

    @Test
    public void contactAndReviewStartTheirIntents() {
        tap("pref_contact_team");
        // Entry 1 of the subject list is picked, so the mail subject must be mail_subjects[1].
        pick(1);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The started intent is a chooser; the ACTION_SEND mail it wraps is carried in
        // EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(context.getString(R.string.support_mailto), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(context.getResources().getStringArray(R.array.mail_subjects)[1], mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body must include the device model.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(Build.MODEL));

        tap("pref_leave_a_review");
        Intent review = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, review.getAction());
        // The review intent opens the store page for this app's own package name.
        assertEquals("market://details?id=" + context.getPackageName(), review.getDataString());
    }

    @Test
    public void updateCheckShowsTheNewerReleaseAndPromptsTheInstallOfItsPackage() throws Exception {
        // A fixed seed of 7 makes the 300000 package bytes the same on every run; the downloaded
        // file is compared with them byte for byte.
        byte[] apk = new byte[300000];
        new Random(7).nextBytes(apk);
        FtpServer server = updateServer("<releasenote versionCode=\"1008\" versionName=\"1.1.8\">"
                + "<summary>Faster fixing</summary><enhancement>NTRIP 2</enhancement></releasenote>", apk);
        // After prompting the install the Updater ends the process, which here would end the tests.
        final int[] exitStatus = {-1};
        // checkPermission allows everything else. checkExit records the status and throws, so the
        // process survives and the test can assert the exit status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            tapUpdate();
            // Waits for a showing dialog whose title ends with the note's versionName.
            AlertDialog release = await(() -> {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                return dialog != null && dialog.isShowing() && ("" + shadowOf(dialog).getTitle()).endsWith(" 1.1.8") ? dialog : null;
            });
            // Expected message: the summary, a blank line, then one bullet line for each
            // enhancement.
            assertEquals("Faster fixing\n\n\u2022 NTRIP 2\n", shadowOf(release).getMessage().toString());
            release.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            // Confirming the dialog downloads the package and then starts an install view whose
            // data points at the downloaded file.
            Intent install = await(() -> shadowOf(activity).getNextStartedActivity());
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
            // The test ends only after the exit with status 0 has been recorded.
            await(() -> exitStatus[0] == 0 ? true : null);
        } finally {
            // The security manager is removed and the server stopped even when an assertion fails.
            System.setSecurityManager(null);
            server.stop();
        }
    }

    @Test
    public void updateCheckTellsWhenNothingIsNewerOrTheNoteIsUnreadable() throws Exception {
        // A note with versionCode 1007 is expected to count as not newer, so the update_warning
        // toast shows.
        FtpServer server = updateServer("<releasenote versionCode=\"1007\" versionName=\"1.1.7\"/>", new byte[1]);
        try {
            tapUpdate();
            await(() -> ShadowToast.showedToast(context.getString(R.string.update_warning)) ? true : null);
            // With a null package, updateServer only rewrites the note and starts no second
            // server. The running server then serves this note, which has no versionCode, and the
            // check reports error1.
            updateServer("<releasenote versionName=\"1.1.8\"/>", null);
            tapUpdate();
            await(() -> ShadowToast.showedToast(context.getString(R.string.error1)) ? true : null);
        } finally {
            server.stop();
        }
        // With the server gone the check says so and closes its progress dialog.
        tapUpdate();
        // The server is stopped by now, so the check must report a network error.
        await(() -> ShadowToast.showedToast(context.getString(R.string.error_network_error)) ? true : null);
        // The supplier returns true only once the latest dialog is hidden, so the await waits
        // until the progress dialog closes.
        await(() -> ShadowDialog.getLatestDialog().isShowing() ? null : true);
    }

    /** The update server: anonymous FTP on loopback, the port handed to the FTP client by its setting. */
    private FtpServer updateServer(String releaseNote, byte[] apk) throws Exception {
        // The anonymous user's home directory is this folder, so the updater finds the note and
        // the package under rv/last.
        File root = new File(context.getCacheDir(), "ftp");
        new File(root, "rv/last").mkdirs();
        Files.write(new File(root, "rv/last/releasenote_ru.xml").toPath(), releaseNote.getBytes("UTF-8"));
        if (apk == null) {
            // Returns before starting any server, so a server that is already running keeps
            // serving the same folder.
            return null;
        }
        Files.write(new File(root, "rv/last/Rv.apk").toPath(), apk);
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        // Port 0 lets the OS choose a free port; the actual port is read back after start.
        listener.setPort(0);
        factory.addListener("default", listener.createListener());
        ConnectionConfigFactory connections = new ConnectionConfigFactory();
        connections.setAnonymousLoginEnabled(true);
        factory.setConnectionConfig(connections.createConnectionConfig());
        BaseUser anonymous = new BaseUser();
        anonymous.setName("anonymous");
        anonymous.setHomeDirectory(root.getPath());
        factory.getUserManager().save(anonymous);
        FtpServer server = factory.createServer();
        server.start();
        // The port is read from the listener only after start, when it has been bound.
        System.setProperty("ftp4j.port", String.valueOf(factory.getListener("default").getPort()));
        // The Updater keeps its temporary files where the main screen creates the app's folders.
        ProjectManager.getInstance().checkProjectDir(context);
        return server;
    }

    private void tapUpdate() {
        // The update row is found by its type, not by a key. Every row of the root is assumed to
        // be a PreferenceGroup, and every matching row inside is clicked.
        PreferenceScreen root = screen().getPreferenceScreen();
        for (int i = 0; i < root.getPreferenceCount(); i++) {
            PreferenceGroup group = (PreferenceGroup) root.getPreference(i);
            for (int j = 0; j < group.getPreferenceCount(); j++) {
                if (group.getPreference(j) instanceof EditTextPreferenceForUpdating) {
                    group.getPreference(j).performClick(root);
                }
            }
        }
    }

    /** Runs the main looper until the condition gives a value. */
    private static <T> T await(Supplier<T> condition) throws InterruptedException {
        // Polls every 10 ms for up to 20 s, idling first so that background results posted to the
        // main thread can land; null means "not yet".
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            idle();
            T value = condition.get();
            if (value != null) {
                return value;
            }
        }
        throw new AssertionError("timed out");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment current() {
        // Idling first commits pending fragment transactions, so the lookup sees the screen the
        // last step opened.
        idle();
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    private PreferenceFragment screen() {
        // The cast fails when the container holds a list fragment such as the mountpoint list, so
        // those screens are read through current instead.
        return (PreferenceFragment) current();
    }

    private void tap(String key) {
        PreferenceFragment screen = screen();
        // findPreference gives null for a key not on the current screen, which ends the call in a
        // NullPointerException.
        screen.findPreference(key).performClick(screen.getPreferenceScreen());
        idle();
    }

    private void open(String key, Class<?> expected) {
        tap(key);
        assertEquals(expected, current().getClass());
    }

    private void up() {
        // Simulates the action-bar home button. The activity is expected to go back one screen, or
        // to finish when it is on the main screen.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        idle();
    }

    /** Taps the switch of a switch row. */
    private void toggle(String key) {
        // Builds the row's view inside a throwaway parent and clicks its switch widget; clicking
        // the row itself, as tap does, would open the sub-screen instead.
        screen().findPreference(key).getView(null, new FrameLayout(activity))
                .findViewById(android.R.id.switch_widget).performClick();
    }

    /** Taps an entry of the list that is open. */
    private static void pick(int index) {
        // The position is also passed as the row id.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, index, index);
        idle();
    }

    private void choose(String key, String value) {
        // The list is looked up before tap, because afterwards the latest dialog covers the
        // screen. The value must be one of the list's entry values.
        ListPreference list = (ListPreference) screen().findPreference(key);
        tap(key);
        pick(list.findIndexOfValue(value));
        assertEquals(value, list.getValue());
    }

    /** Types into the text dialog that is open, then taps OK. */
    private static void type(String text) {
        // Relies on the dialog's text field having the android.R.id.edit id.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
