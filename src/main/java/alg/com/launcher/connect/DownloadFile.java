/*
 * Fetches a file over HTTP into the folder that util.System installs APKs from, and reports
 * failure by returning false instead of throwing.
 */
package alg.com.launcher.connect;

import alg.com.launcher.configs.ConfConstants;
import alg.com.launcher.util.Proxy;

import android.content.Context;
import android.util.Log;

import java.io.FileOutputStream;
import java.net.URL;

public class DownloadFile {

    /**
     * Saves the body of url as fileName in the APK folder of util.System; true on success.
     */
    public boolean downloadFromUrl(String url, String fileName, Context context) {
        try {
            // The whole body is held in memory before anything is written.
            byte[] body = Proxy.read(new URL(url).openStream());
            FileOutputStream out = new FileOutputStream(alg.com.launcher.util.System.getApkFile(fileName, context));
            out.write(body);
            out.close();
            return true;
        } catch (Exception e) {
            Log.e("DownloadFile", "Download " + url, e);
            return false;
        }
    }

    public boolean downloadApkFromMovi(String app, String fileName, Context context) {
        return downloadFromUrl(ConfConstants.getWS(context) + app, fileName, context);
    }
}
