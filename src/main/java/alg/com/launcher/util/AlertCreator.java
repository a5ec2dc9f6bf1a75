/*
 * Posts dialogs and toasts to a Handler bound to the main looper. Calls return at once, and the UI
 * appears only when the main thread next processes its queue, which is why the tests idle that
 * looper before checking.
 */
package alg.com.launcher.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

// shows on the main thread, whichever thread calls
public class AlertCreator {
    /**
     * Needs to be an activity context for sampleAlert, because an AlertDialog requires a window
     * token; HomeActivity passes itself.
     */
    private Context context;
    private Handler handler = new Handler(Looper.getMainLooper());

    public AlertCreator(Context context) {
        this.context = context;
    }

    public void sampleAlert(final String msg, final String title) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The single Aceptar button has no listener, so all it does is dismiss the dialog.
                new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                        .setPositiveButton("Aceptar", null).show();
            }
        });
    }

    public void showToast(String msg) {
        toast(msg, Toast.LENGTH_SHORT);
    }

    public void showLongToast(String msg) {
        toast(msg, Toast.LENGTH_LONG);
    }

    private void toast(final String msg, final int duration) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, duration).show();
            }
        });
    }
}
