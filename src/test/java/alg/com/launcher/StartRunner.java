/*
 * Drives the launcher end to end under Robolectric. launch shapes the phone from one device entry
 * (IMEI, installed launcher apps, network, free storage, push token), points WS at a freshly
 * started MdmServer, runs AsyncTasks inline and creates HomeActivity. texts flattens a view tree
 * into the labels a user would read, which the tests match against. start is both a test and a
 * runner: after one pause and resume, it prints the screen, dialogs, windows, toasts, started
 * activities and settings.
 */
package alg.com.launcher;

import static org.robolectric.Shadows.shadowOf;

import alg.com.launcher.util.ConfigSettings;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.Iterator;

import mdm.MdmServer;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start command: does the host's part for the first device of a data file (-Ddata), launches
 * HomeActivity as Android does for HOME and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRunner {

    /** Gives the phone what its device in the stand-in's data names, then launches HomeActivity. */
    static ActivityController<HomeActivity> launch(MdmServer server, String imei) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // optString gives the entry as JSON text, which is parsed again, so device is a copy and
        // edits to it never reach the server. An unknown IMEI gets an empty object and every
        // default below.
        JSONObject device = new JSONObject(server.data.getJSONObject("devices").optString(imei, "{}"));
        shadowOf(app.getSystemService(TelephonyManager.class)).setImei(imei);
        // installed maps package name to label; for example, {"com.android.dialer":"Teléfono"}
        // adds com.android.dialer.Main labelled Teléfono.
        JSONObject installed = new JSONObject(device.optString("installed", "{}"));
        for (Iterator<String> it = installed.keys(); it.hasNext(); ) {
            String pkg = it.next();
            ComponentName cn = new ComponentName(pkg, pkg + ".Main");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(cn).nonLocalizedLabel = installed.getString(pkg);
            // AppsFragment queries exactly this MAIN/LAUNCHER filter, so an app without it would
            // be installed but get no tile.
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(cn, filter);
        }
        // The network stays connected unless the device sets network to false; only then is the
        // active network removed.
        if (!device.optBoolean("network", true)) {
            shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        }
        // 256 blocks of 4096 bytes make 1 MB, so the default of 4096 gives 4096 MB free. Total,
        // free and available counts are set equal.
        int blocks = device.optInt("storageMb", 4096) * 256;
        ShadowStatFs.registerStats(Environment.getDataDirectory(), blocks, blocks, blocks);
        // Delivers the token before launch, so it is already in AH_FIREBASE when HomeActivity
        // starts.
        if (device.has("token")) {
            Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken(device.getString("token"));
        }
        // start binds a free port and returns the base address ending in "/". Storing it as WS
        // before the activity exists makes every request go to this server.
        new ConfigSettings(app).putValue("WS", server.start());
        // Background work of AsyncTasks runs on the calling thread, so the network calls finish
        // during setup, while their results posted to the main looper wait for the idle below.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        // setup takes the activity through create, start, postCreate and resume, and makes it
        // visible.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, home).setup();
        // Runs everything posted to the main thread, such as AsyncTask results, AlertCreator
        // dialogs and toasts, and local broadcasts.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The texts of the shown TextViews (buttons and app tiles among them) under view. */
    static String texts(View view) {
        // Hidden views add nothing, and buttons count because Button extends TextView. Each text
        // is followed by "; ".
        String texts = view.isShown() && view instanceof TextView ? ((TextView) view).getText() + "; " : "";
        // Depth first, so texts come in layout order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts += texts(((ViewGroup) view).getChildAt(i));
        }
        return texts;
    }

    @Test
    public void start() throws Exception {
        // -Ddata selects another data file; its first device is the one launched.
        MdmServer server = new MdmServer(new File(System.getProperty("data", "stubs/mdm/devices.json")));
        String imei = server.data.getJSONObject("devices").keys().next();
        ActivityController<HomeActivity> controller = launch(server, imei);
        // The extra pause and resume runs the onResume checks a second time, as when the user
        // comes back to the home screen.
        controller.pause().resume();
        HomeActivity home = controller.get();
        server.stop();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Screen: " + texts(home.getWindow().getDecorView()) + (home.isFinishing() ? " (closed)" : ""));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            System.out.println("Dialog: " + texts(dialog.getWindow().getDecorView()));
        }
        System.out.println("Windows: " + ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews());
        for (Toast toast : shadowOf(app).getShownToasts()) {
            // The shadow keeps a toast's text in a field named text, which is read here by
            // reflection.
            System.out.println("Toast: " + ReflectionHelpers.getField(Shadow.extract(toast), "text"));
        }
        // getNextStartedActivity removes each intent it returns, so the loop empties the queue.
        // Installer intents also show the APK path and its size.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            String file = started.getData() == null ? "" : " (" + started.getData().getPath() + ": " + new File(started.getData().getPath()).length() + " bytes)";
            System.out.println("Activity started: " + started + file);
        }
        // Mode 0 is MODE_PRIVATE; this is the same file ConfigSettings uses.
        System.out.println("Settings: " + app.getSharedPreferences("CONFIG_SETTINGS", 0).getAll());
    }
}
