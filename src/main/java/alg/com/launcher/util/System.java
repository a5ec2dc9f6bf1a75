/*
 * Saves and installs APKs in the app's external files folder. Inside this package the class name
 * hides java.lang.System, so code here that needs the JDK class must write its full name.
 */
package alg.com.launcher.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class System {

    /**
     * Where downloaded APKs are saved and installed from.
     */
    public static File getApkFile(String fileName, Context context) {
        return new File(context.getExternalFilesDir(null), fileName);
    }

    public static void installApp(String fileName, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(getApkFile(fileName, context)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
