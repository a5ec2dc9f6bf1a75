/*
 * Provides the shared startup and maintenance logic for a home-screen activity. It shows a loading
 * panel, queries a web service for device settings keyed by the IMEI, stores them in
 * ConfigSettings, and then swaps AppsFragment into R.id.fragment. AsyncTaskInit is the main path:
 * emergencyactivation seeds fallback values before starting it, and its onPostExecute rebuilds
 * PERMITED_APPS and starts AsyncTaskRegisterNotif with the Firebase id from the AH_FIREBASE
 * preferences. AsyncVersion separately asks the server for update URLs and passes each one to
 * installApk. context, configSettings, alert and the loader views are never assigned here, so they
 * must be set before any of these methods or tasks run.
 */
package alg.com.launcher;

import alg.com.launcher.configs.ConfConstants;
import alg.com.launcher.connect.DownloadFile;
import alg.com.launcher.fragments.AppsFragment;
import alg.com.launcher.util.AlertCreator;
import alg.com.launcher.util.ConfigSettings;
import alg.com.launcher.util.DateUtil;
import alg.com.launcher.util.Memory;
import alg.com.launcher.util.PhoneInfo;
import alg.com.launcher.util.Proxy;
import alg.com.launcher.util.StringUtil;
import alg.com.launcher.view.BaseActivity;

import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

import org.json.JSONObject;

public class BaseHomeActivity extends BaseActivity {
    /**
     * Used by the tasks for PhoneInfo, the web-service base URL and dialogs, so it must be
     * non-null before AsyncTaskInit or AsyncTaskRegisterNotif starts.
     */
    protected Context context;
    protected static final String TAG = "HomeActivity";
 
    protected Button closeApp; 
    protected View loader;
    protected TextView tvLoad;
    protected ProgressBar progressBar;
    protected ConfigSettings configSettings; 
    /**
     * Fallback used only when no MDMPS value is stored; AsyncTaskInit reloads it from
     * configSettings on every run.
     */
    protected String passwordLauncher = "123";
    protected int colorDrawerItemSelected, color;
    protected AlertCreator alert;
    protected BroadcastReceiver mRegistrationBroadcastReceiver;
    protected View fragmentView;
    protected Handler windowCloseHandler = new Handler();

    /**
     * Replaced in AsyncTaskInit.onPostExecute by splitting the stored MINF list plus a fixed list,
     * so until that task finishes it holds a single empty entry.
     */
    protected String[] PERMITED_APPS =
            { "" };
    
    /**
     * Hides the fragment container and shows the loader with the given text; hideProgress only
     * decides whether the progress bar is shown, and closeApp is made visible in both branches.
     */
    public void initLoad(String text, boolean hideProgress) {
        fragmentView.setVisibility(View.GONE);
        loader.setVisibility(View.VISIBLE);
        if (!hideProgress) {
            closeApp.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            closeApp.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
        tvLoad.setText(text);
    }

    public void emergencyactivation() {
        Log.e(TAG,"emergencyactivation!! ");
        // Seeds the fallbacks only when MAPV has never been stored, so values saved by an earlier
        // successful query are kept.
        if(configSettings.getValue("MAPV", "").equals("")) {
            AlertCreator alert = new AlertCreator(context);
            alert.sampleAlert("Sin acceso a internet y no se ha descargado informaci\u00f3n. ", "No Internet" );
            // Offline fallback: default password and a minimal set of visible apps
            configSettings.putValue("MDMPS", "123");
            configSettings.putValue("MAPV", "org.opencv.engine,com.mediatek.camera,com.android.dialer,com.android.contacts,com.alg.movilidad,com.android.dialer");
        }
        // Runs in every case; AsyncTaskInit itself returns early when there is no network, and the
        // fragment is then loaded from whatever is stored.
        new AsyncTaskInit().execute("");
    }

    /**
     * Fetches the device settings in the background and then builds the app list and fragment on
     * the UI thread; isOk turns false on a server error flag or on any exception.
     */
    protected class AsyncTaskInit extends AsyncTask<String, String, String> {
        private String imei;
        private boolean isOk = true, hasNtwk = true;
 
        @Override
        protected void onPreExecute() {
            initLoad("Iniciando", false);
        }
 
        @Override
        protected String doInBackground(String... urls) {
            // Read before the network check, so the stored password applies even when the device
            // is offline.
            passwordLauncher = configSettings.getValue("MDMPS", passwordLauncher);

            PhoneInfo phoneInfo = new PhoneInfo(context);
            imei = phoneInfo.getImei();
            
            // With no network no request is made and isOk stays true, so onPostExecute still shows
            // the fragment.
            if (!phoneInfo.isNetworkEnabled()) {
                hasNtwk = false;
                return  null;
            }

            try {
                String[][] extraData = {{"imei", imei}};

                String response = Proxy.getWithIds(
                        ConfConstants.getWS(context) + "mdm/info", extraData).response;

                Log.e(TAG, "response: " + response);

                // The response must contain an error field: if it is missing, getString throws,
                // and the catch below sets isOk to false. Only the strings 1 and true count as an
                // error.
                String error = new JSONObject(response).getString("error");


                if  ( error != null && (error.equals("1") || error.equals("true")))  {
                    String msg = new JSONObject(response).getString("data");
                    // A data value of exactly x closes the activity; any other message is shown as
                    // an alert and marks the run as failed.
                    if(msg.equals("x")){
                        alert.showLongToast("El telefono no pertenece a ningun cliente.");
                        finish();
                    }else{
                        alert.sampleAlert(msg, "ERROR");
                        isOk = false;
                    }

                    return null;
                }

                // All six keys must be present, because a missing one throws before any putValue
                // below runs, so nothing from that response is saved.
                JSONObject jsonData = new JSONObject(response).getJSONObject("data");

                String pass = jsonData.getString("PASS");
                String adm  = jsonData.getString("ADM");

                String apv  = jsonData.getString("APV");
                String apb  = jsonData.getString("APB");

                String inf = jsonData.getString("INF");

                String minMb = jsonData.getString("MIN_MB");

                    // APV and PASS are stored only when non-empty, which keeps the previous list
                    // and password, while ADM, APB, INF and MIN_MB are always overwritten.
                    if(apv != null && !apv.equals("")) {
                        configSettings.putValue("MAPV", apv);
                    }

                if(pass != null && !pass.equals(""))
                    configSettings.putValue("MDMPS", pass);

                configSettings.putValue("MADM", adm);
                configSettings.putValue("MAPB", apb);
                configSettings.putValue("MINF", inf);
                configSettings.putValue("MIN_MB", minMb);
            } catch (Exception e) {
                isOk = false;
                Log.e("x", "Hubo un error consulta.", e);
            }

            return null;
        }


        @Override
        protected void onPostExecute(String results) {
            loader.setVisibility(View.GONE);
            fragmentView.setVisibility(View.VISIBLE);

            // The stored MINF text is prepended directly, so it must end with a comma to stay a
            // separate entry. For example, "com.a," yields "com.a" then "googlequicksearchbox" and
            // so on. String.split drops the trailing empty entry left by the final comma.
            PERMITED_APPS = (configSettings.getValue("MINF", "")
                    + "googlequicksearchbox,inputmethod,keyboard,camera,opencv,documentsui,providers,apps.docs,com.android.vending,com.htc.android.mail,com.android.chrome,com.android.packageinstaller,com.google.android.ext.services,com.android.providers.media,com.android.providers.calendar,com.android.defcontainer,com.google.android.partnersetup,com.google.android.printspooler,com.android.printspooler,com.google.android.gms,com.google.android.apps.tachyon,com.google.android.gsf,com.google.android.packageinstaller,com.google.android.apps.docs,systemui,com.htc.mobiledata,").
                    split(",");

           // Null when no id has been saved; AsyncTaskRegisterNotif then skips its request and
           // marks itself as failed.
           String regId = getApplicationContext().getSharedPreferences("AH_FIREBASE", Context.MODE_PRIVATE)
                    .getString("regId", null);
            Log.e(TAG, " + + + + + + + + + + + + + + + +  Firebase reg id: "+regId);
            
            new AsyncTaskRegisterNotif().execute(regId);

            Log.e(TAG, "isOk: " + isOk);

        try {
            // The fragment is replaced whatever the value of isOk, so the home screen appears
            // after both failed and successful queries.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment, new AppsFragment());
            transaction.commit();
            Log.e(TAG, "FRAGMENTO");
        } catch (Exception e) {
            Log.e(TAG, "FRAGMENTO", e);
        }

            if (!isOk){
                try {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.fragment, new AppsFragment());
                    transaction.commit();
                } catch (Exception e) {
                    Log.e(TAG, "ignored");
                }
            }
        }
    }

    /**
     * Decides by the shape of app: markers ok or No app mean there is nothing to download; an
     * empty string means no path is known; a URL ending in .apk is downloaded to "/" + fileName +
     * ".apk"; anything else goes through downloadApkFromMovi. Installation is attempted only when
     * the download returns true. It is called from AsyncVersion.doInBackground, so the downloads
     * block that worker thread.
     */
    private void installApk(String app, String fileName, String appName) {
        Log.e(TAG, "+ + + installApk: " + app);
        
        if (app.equalsIgnoreCase("ok") || app.equalsIgnoreCase("No app") || app.contains("No app")) {
            Log.e(TAG, "Sin bajar data " + appName);
        } else if (app.equals("")) {
            alert.showToast("Sin registro de ruta de " + appName + " disponible.");
        } else if (app.endsWith(".apk")) {
            alert.showToast("Descargando " + appName + "...");
            if (new DownloadFile().downloadFromUrl(app, "/" + fileName + ".apk", context)) {
                alert.showToast("Instalando " + appName + "...");
                alg.com.launcher.util.System.installApp(fileName + ".apk", context);
            }
        } else {
            alert.showToast("Descargando " + appName + "...");

            if (new DownloadFile().downloadApkFromMovi(app, fileName + ".apk", context)) {
                alert.showToast("Instalando " + appName + "...");
                alg.com.launcher.util.System.installApp(fileName + ".apk", context);
            }
        }
    }

    /**
     * Sends the IMEI, the built-in launcher version and the stored M_VERS value, and installs
     * whatever the server returns as lurl and murl.
     */
    protected class AsyncVersion extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                Application app = getApplication();

                // This local ConfigSettings, built from the Application, shadows the field, so
                // this task works even if the field is still unset.
                ConfigSettings configSettings = new ConfigSettings(app);

                String moviVersion = configSettings.getValue("M_VERS", "");
                String launcherVersion = "1.0.51";

                PhoneInfo phoneInfo = new PhoneInfo(app);
                String imei = phoneInfo.getImei();

                String[][] extraData = {{"imei", imei}, {"version", launcherVersion}, {"mversion", moviVersion}};

                String response = Proxy.getWithIds(
                        ConfConstants.getWS(app) + "launcher/versions/update", extraData).response;

                Log.e(TAG, "response: " + response);

                try {
                        // lurl, murl and mv must all be present; if one is missing, the inner
                        // catch skips both installs and leaves M_VERS unchanged.
                        String lurl = new JSONObject(response).getJSONObject("data").getString("lurl");
                        String murl = new JSONObject(response).getJSONObject("data").getString("murl");
                        String mv = new JSONObject(response).getJSONObject("data").getString("mv");

                    // The L_ and M_ prefixes keep the two file names distinct even when both
                    // timestamps fall within the same second.
                    String launcherFile = "L_" + new DateUtil().getIdYMDHms();
                    String moviFile = "M_" + new DateUtil().getIdYMDHms();

                    Log.e(TAG, "launcherUrl: " + lurl);
                    Log.e(TAG, "moviUrl: " + murl);

                    installApk(lurl, launcherFile, "LAUNCHER");
                    installApk(murl, moviFile, "MOVILIZANDOME");

                    // Stored after both install attempts whether or not they succeeded, because
                    // installApk reports no result.
                    configSettings.putValue("M_VERS", mv);
                } catch (Exception e) {
                    Log.e("x", "Hubo un error consulta.", e);
                }
            } catch (Exception e) {
                Log.e("x", "Hubo un error consulta.", e);
            }

            return null;
        }


        @Override
        protected void onPostExecute(String results) {
        }
    }

    /**
     * Sends the IMEI and the notification id given as the first execute argument to
     * launcher/notif; the result is only logged.
     */
    protected class AsyncTaskRegisterNotif extends AsyncTask<String, String, String> {
        private String imei, notifId;
        private boolean isOk = true;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... urls) {
            PhoneInfo phoneInfo = new PhoneInfo(context);

            imei = phoneInfo.getImei();
            // execute must be given at least one argument, otherwise urls[0] throws.
            notifId = urls[0];
            
            Log.e("x", "staring - " + notifId);

            // The else below pairs with this if, so a null or empty id sets isOk to false without
            // any request.
            if (notifId!= null && !notifId.equals(""))
                try {
                    Log.e(TAG, "this.notifId: " + notifId);
                    String[][] extraData = {{"imei", imei}, {"notifId", notifId}};
                    
                    String response = Proxy.getWithIds(
                            ConfConstants.getWS(context) + "launcher/notif", extraData).response;

                    Log.e(TAG, "response: " + response);
                    String error = new JSONObject(response).getString("error");
                    // Uses the same error convention as AsyncTaskInit: 1 or true means failure,
                    // and a data value of x closes the activity.
                    if  ( error != null && (error.equals("1") || error.equals("true")))  {
                        String msg = new JSONObject(response).getString("data");
                        if(msg.equals("x")){
                            alert.showLongToast("No se pueden registrar notificaciones.");
                            finish();
                        }else{
                            alert.sampleAlert(msg, "ERROR");
                            isOk = false;
                        }

                        return null;
                    }
                } catch (Exception e) {
                    isOk = false;
                    Log.e("x", "Hubo un error consulta.", e);
                }
            else
                isOk = false;

            return null;
        }


        @Override
        protected void onPostExecute(String results) {
            Log.e(TAG, "isOk: " + isOk);
            if (!isOk) {
                return;
            }


            Log.e(TAG, "Notif id insertado");
        }
    }

    protected void minMbScreen() {
        // MIN_MB defaults to 0, so with nothing stored the dialog appears only if the reported
        // free size is negative. For example, MIN_MB 500 with 320 free shows it.
        long minMb = StringUtil.parseLong(configSettings.getValue("MIN_MB", "0"));
        long freeMb = Memory.getAvailableInternalMemorySize();

        Log.e(TAG, "minMb: " + minMb + " freeMb:" + freeMb);
        if (freeMb < minMb){
            final Dialog dialog = new Dialog(context);

            // Reuses the password dialog layout and hides its pass field, so only the title,
            // message and two buttons are visible.
            View dialogView = LayoutInflater.from(context).inflate(R.layout.md_dialog_password, null);

            TextView textViewTitle = dialogView.findViewById(R.id.textViewAboutDialogTitle);
            TextView textViewDialog = dialogView.findViewById(R.id.textViewAboutDialogDialog);
            Button buttonAgree = dialogView.findViewById(R.id.buttonAgree);
            Button buttonDisagree = dialogView.findViewById(R.id.buttonDisagree);
            final EditText pass = dialogView.findViewById(R.id.pass);

            textViewTitle.setText("Espacio insuficiente!");
            textViewDialog.setText("Se borrar\u00e1 informaci\u00f2n de aplicaciones no necesaria.");
            pass.setVisibility(View.GONE);
            buttonDisagree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            
            buttonAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e(TAG, "BORRAR");

                    File pathPhone = Environment.getDataDirectory();
                    File watsapp = new File(pathPhone, "/data/WhatsApp");

                    Log.e(TAG, "path: " + pathPhone);
                    Log.e(TAG, "path?: " + pathPhone.exists());
                    Log.e(TAG, "watsapp: " + watsapp);
                    Log.e(TAG, "watsapp?: " + watsapp.exists());


                    dialog.dismiss();
                }
            });

            // Android requires the window feature to be requested before setContentView, so these
            // two calls must stay in this order.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(dialogView);
            dialog.show();
        }

    }

    /**
     * Copies the saved Firebase id into NOTIF_ID; when no id was saved, null is stored.
     */
    protected void displayFirebaseRegId() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("AH_FIREBASE", Context.MODE_PRIVATE);
        String regId = pref.getString("regId", null);
        configSettings.putValue("NOTIF_ID", regId);
    }
}
