package alg.com.launcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alg.com.launcher.util.ConfigSettings;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import mdm.MdmServer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private static final String PHONE = "356938035643809";
    private MdmServer server;
    private JSONObject phone;

    @Before
    public void setUp() throws Exception {
        server = new MdmServer(new File("stubs/mdm/devices.json"));
        phone = server.data.getJSONObject("devices").getJSONObject(PHONE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private SharedPreferences settings(HomeActivity home) {
        return home.getSharedPreferences("CONFIG_SETTINGS", 0);
    }

    private List<String> screen(HomeActivity home) {
        return StartRunner.texts(home.getWindow().getDecorView(), new ArrayList<String>());
    }

    @Test
    public void startShowsTheInstalledAppsOfMapvAndCloseButtonClosesTheLauncher() throws Exception {
        HomeActivity home = StartRunner.launch(server, PHONE).get();

        assertEquals("Iniciando", ((TextView) home.findViewById(R.id.tvLoad)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.loader).getVisibility());
        List<String> screen = screen(home);
        assertTrue(screen.toString(), screen.contains("Teléfono") && screen.contains("Contactos"));
        assertFalse(screen.contains("Chrome"));

        home.findViewById(R.id.closeApp).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void startStoresTheDeviceSettings() throws Exception {
        SharedPreferences settings = settings(StartRunner.launch(server, PHONE).get());

        assertEquals("4321", settings.getString("MDMPS", null));
        assertEquals("com.android.dialer,com.android.contacts,com.whatsapp", settings.getString("MAPV", null));
        assertEquals("admin", settings.getString("MADM", null));
        assertEquals("com.android.chrome", settings.getString("MAPB", null));
        assertEquals("com.example.inf,", settings.getString("MINF", null));
        assertEquals("100", settings.getString("MIN_MB", null));
    }

    @Test
    public void emptyApvOrPassKeepsTheStoredValues() throws Exception {
        phone.put("APV", "").put("PASS", "");
        new ConfigSettings(RuntimeEnvironment.getApplication()).putValue("MAPV", "com.android.dialer");

        HomeActivity home = StartRunner.launch(server, PHONE).get();

        assertEquals("com.android.dialer", settings(home).getString("MAPV", null));
        assertEquals(null, settings(home).getString("MDMPS", null));
        assertEquals("admin", settings(home).getString("MADM", null));
        assertFalse(screen(home).contains("Contactos"));
    }

    @Test
    public void offlineStartAlertsAndUsesTheDefaultPasswordAndApps() throws Exception {
        phone.put("network", false);
        HomeActivity home = StartRunner.launch(server, PHONE).get();

        ShadowAlertDialog alert = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("No Internet", alert.getTitle().toString());
        assertEquals("123", settings(home).getString("MDMPS", null));
        assertTrue(settings(home).getString("MAPV", "").startsWith("org.opencv.engine,com.mediatek.camera,com.android.dialer"));
        assertTrue(screen(home).contains("Teléfono"));
    }

    @Test
    public void tapOnAnAppOpensIt() throws Exception {
        HomeActivity home = StartRunner.launch(server, PHONE).get();
        GridView grid = (GridView) ((ViewGroup) home.findViewById(R.id.fragment)).getChildAt(0);
        int position = 0;
        while (!((ResolveInfo) grid.getItemAtPosition(position)).activityInfo.packageName.equals("com.android.dialer")) {
            position++;
        }

        grid.performItemClick(null, position, 0);

        assertEquals("com.android.dialer", shadowOf(home).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void updateCheckDownloadsBothApksAndOpensTheInstallerOnEach() throws Exception {
        HomeActivity home = StartRunner.launch(server, PHONE).get();

        for (String app : new String[] {"movi", "launcher"}) {
            Intent install = shadowOf(home).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertArrayEquals(Files.readAllBytes(server.apk(app).toPath()), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        }
        assertEquals("2.0", settings(home).getString("M_VERS", null));
    }

    @Test
    public void updateCheckOfTheNewestVersionOrWithoutAnApkInstallsNothing() throws Exception {
        server.data.getJSONObject("launcher").put("apk", "");
        new ConfigSettings(RuntimeEnvironment.getApplication()).putValue("M_VERS", "2.0");

        HomeActivity home = StartRunner.launch(server, PHONE).get();

        assertEquals("Sin registro de ruta de LAUNCHER disponible.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aNewTokenReachesTheServerAfterStartAndNotifIdThroughTheReceiver() throws Exception {
        HomeActivity home = StartRunner.launch(server, PHONE).get();
        assertEquals("fcm-token-356938035643809", phone.getString("notifId"));

        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("fcm-token-2");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("fcm-token-2", settings(home).getString("NOTIF_ID", null));
    }

    @Test
    public void notifErrorXShowsItsToastAndClosesTheLauncher() throws Exception {
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("fcm-token-2");

        HomeActivity home = StartRunner.launch(server, "000000000000000").get();

        assertTrue(ShadowToast.showedToast("No se pueden registrar notificaciones."));
        assertTrue(home.isFinishing());
    }

    @Test
    public void serverErrorXShowsTheLongToastAndClosesTheLauncher() throws Exception {
        HomeActivity home = StartRunner.launch(server, "000000000000000").get();

        assertEquals("El telefono no pertenece a ningun cliente.", ShadowToast.getTextOfLatestToast());
        assertTrue(home.isFinishing());
    }

    @Test
    public void otherServerErrorShowsTheErrorAlertWithTheMessage() throws Exception {
        HomeActivity home = StartRunner.launch(server, "490154203237518").get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("ERROR", shadowOf(dialog).getTitle().toString());
        assertEquals("Equipo bloqueado por el administrador.", shadowOf(dialog).getMessage().toString());
        assertFalse(home.isFinishing());
    }
}
