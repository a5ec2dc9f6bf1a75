/*
 * Runs HomeActivity under Robolectric against an MdmServer that answers from a JSON data file, and
 * checks what the start flow shows, stores, downloads and starts. setUp reloads the data for each
 * test. Tests change their device's JSON or the stored settings before calling StartRunner.launch.
 * phone is the server's live object, so the server sees such edits when it is asked, and the test
 * sees what the server writes back, such as notifId.
 */
package alg.com.launcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alg.com.launcher.util.ConfigSettings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import mdm.MdmServer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * The IMEI of the device most tests launch; it must be a key under devices in the data file.
     */
    private static final String PHONE = "356938035643809";
    private MdmServer server;
    private JSONObject phone;
    /**
     * Opens the same CONFIG_SETTINGS file that HomeActivity writes, so tests can seed values
     * before launch and read results afterwards.
     */
    private ConfigSettings settings = new ConfigSettings(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        // Re-read for every test, so one test's edits to data do not carry over to the next.
        server = new MdmServer(new File("stubs/mdm/devices.json"));
        phone = server.data.getJSONObject("devices").getJSONObject(PHONE);
    }

    @After
    public void tearDown() {
        // Shuts down the HTTP server that launch started.
        server.stop();
    }

    @Test
    public void startShowsTheInstalledAppsOfMapvAndCloseButtonClosesTheLauncher() throws Exception {
        HomeActivity home = StartRunner.launch(server, PHONE).get();

        assertEquals("Iniciando", ((TextView) home.findViewById(R.id.tvLoad)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.loader).getVisibility());
        String screen = StartRunner.texts(home.getWindow().getDecorView());
        // Depends on the data file. Teléfono and Contactos must be labels of installed apps listed
        // in APV, and Chrome must be the label of an installed app that is not listed.
        assertTrue(screen, screen.contains("Teléfono") && screen.contains("Contactos") && !screen.contains("Chrome"));

        home.findViewById(R.id.closeApp).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void startStoresTheDeviceSettings() throws Exception {
        StartRunner.launch(server, PHONE);

        // Each pair maps a field of the device JSON to the settings key where its value must end
        // up; for example, the server's APV is stored as MAPV.
        String[][] stored = {{"PASS", "MDMPS"}, {"APV", "MAPV"}, {"ADM", "MADM"}, {"APB", "MAPB"}, {"INF", "MINF"}, {"MIN_MB", "MIN_MB"}};
        for (String[] key : stored) {
            assertEquals(phone.getString(key[0]), settings.getValue(key[1], null));
        }
    }

    @Test
    public void emptyApvOrPassKeepsTheStoredValues() throws Exception {
        // MAPV is seeded and MDMPS left unset, then both are blanked in the server's answer.
        // Afterwards MAPV must keep the seed and MDMPS must still be absent.
        phone.put("APV", "").put("PASS", "");
        settings.putValue("MAPV", "com.android.dialer");

        StartRunner.launch(server, PHONE);

        assertEquals("com.android.dialer", settings.getValue("MAPV", null));
        assertNull(settings.getValue("MDMPS", null));
    }

    @Test
    public void offlineStartAlertsAndUsesTheDefaultPasswordAndApps() throws Exception {
        // launch sees network false and clears the active network. isNetworkEnabled is then false,
        // and onCreate takes the emergencyactivation branch.
        phone.put("network", false);
        HomeActivity home = StartRunner.launch(server, PHONE).get();

        assertEquals("No Internet", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals("123", settings.getValue("MDMPS", null));
        // Only the start of the default list is checked, so more packages may follow it.
        assertTrue(settings.getValue("MAPV", "").startsWith("org.opencv.engine,com.mediatek.camera,com.android.dialer"));
        assertTrue(StartRunner.texts(home.getWindow().getDecorView()).contains("Teléfono"));
    }

    @Test
    public void tapOnAnAppOpensIt() throws Exception {
        HomeActivity home = StartRunner.launch(server, PHONE).get();
        GridView grid = (GridView) ((ViewGroup) home.findViewById(R.id.fragment)).getChildAt(0);
        int position = 0;
        // Searches for the dialer tile because tile order follows the package manager, not MAPV.
        while (!((ResolveInfo) grid.getItemAtPosition(position)).activityInfo.packageName.equals("com.android.dialer")) {
            position++;
        }

        // A null view is enough, because AppsFragment's listener uses only the position.
        grid.performItemClick(null, position, 0);

        // Robolectric records started activities instead of running them, so the intent can be
        // inspected here.
        assertEquals("com.android.dialer", shadowOf(home).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void errorXFromTheServerShowsItsToastsAndClosesTheLauncher() throws Exception {
        // Stores a token before launch so that notification registration also runs. This IMEI must
        // have no entry under devices, so MdmServer answers every request with error true and data
        // x.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("fcm-token-2");

        HomeActivity home = StartRunner.launch(server, "000000000000000").get();

        assertTrue(ShadowToast.showedToast("El telefono no pertenece a ningun cliente."));
        assertTrue(ShadowToast.showedToast("No se pueden registrar notificaciones."));
        assertTrue(home.isFinishing());
    }

    @Test
    public void otherServerErrorShowsTheErrorAlertWithTheMessage() throws Exception {
        // This IMEI's entry must carry ERROR, which MdmServer returns as data with error true from
        // /mdm/info. Unlike the x case, the launcher is expected to stay open.
        HomeActivity home = StartRunner.launch(server, "490154203237518").get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("ERROR", shadowOf(dialog).getTitle().toString());
        assertEquals("Equipo bloqueado por el administrador.", shadowOf(dialog).getMessage().toString());
        assertFalse(home.isFinishing());
    }

    @Test
    public void updateCheckDownloadsBothApksAndOpensTheInstallerOnEach() throws Exception {
        HomeActivity home = StartRunner.launch(server, PHONE).get();

        // Order matters: movi's installer intent must come first, then the launcher's, each
        // pointing to the file that was downloaded.
        for (String app : new String[] {"movi", "launcher"}) {
            Intent install = shadowOf(home).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The installer's data is a file URI built by util.System.getApkFile, so its path is
            // the saved APK. That file is compared byte for byte with the one the server served.
            assertArrayEquals(Files.readAllBytes(server.apk(app).toPath()), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        }
        assertEquals("2.0", settings.getValue("M_VERS", null));
    }

    @Test
    public void updateCheckOfTheNewestVersionOrWithoutAnApkInstallsNothing() throws Exception {
        // With the launcher APK blanked, MdmServer answers lurl with an empty string unless the
        // versions match. M_VERS 2.0 is the value the update test expects after updating movi, so
        // movi should count as current and nothing is installed.
        server.data.getJSONObject("launcher").put("apk", "");
        settings.putValue("M_VERS", "2.0");

        HomeActivity home = StartRunner.launch(server, PHONE).get();

        assertEquals("Sin registro de ruta de LAUNCHER disponible.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aNewTokenReachesTheServerAfterStartAndNotifIdThroughTheReceiver() throws Exception {
        StartRunner.launch(server, PHONE);
        // launch stored the device's token before start. The server writes what /launcher/notif
        // receives into this same object, so both values can be read from phone.
        assertEquals(phone.getString("token"), phone.getString("notifId"));

        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("fcm-token-2");
        // LocalBroadcastManager delivers on the main looper, which must be idled before the
        // receiver's effect can be seen.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("fcm-token-2", settings.getValue("NOTIF_ID", null));
    }

    @Test
    public void lowStorageDialogShowsOnResumeBelowMinMbAndAButtonClosesIt() throws Exception {
        // 2048 MB free at launch is above MIN_MB 1024, so no dialog may appear yet.
        phone.put("storageMb", 2048).put("MIN_MB", "1024");
        ActivityController<HomeActivity> controller = StartRunner.launch(server, PHONE);
        assertNull(ShadowDialog.getLatestDialog());

        // Robolectric's StatFs counts 4096-byte blocks, so 1000*256 available blocks give Memory
        // 1000*256*4096/1048576 = 1000 MB, which is below 1024.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 4096 * 256, 1000 * 256, 1000 * 256);
        // Only onResume runs again here, and it calls minMbScreen; the dialog is expected to come
        // from that call.
        controller.pause().resume();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(StartRunner.texts(dialog.getWindow().getDecorView()).contains("Espacio insuficiente!"));
        dialog.findViewById(R.id.buttonAgree).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void startLaysOneCustomViewGroupOverTheStatusBar() throws Exception {
        StartRunner.launch(server, PHONE);
        ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(WindowManager.class));

        // Counts only CustomViewGroup windows, so any other windows present do not affect the
        // check.
        assertEquals(1, windows.getViews().stream().filter(view -> view instanceof CustomViewGroup).count());
    }
}
