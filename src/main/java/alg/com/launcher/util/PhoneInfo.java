/*
 * Reads the IMEI from the telephony service and whether any network is connected. It keeps the
 * context for these later calls.
 */
package alg.com.launcher.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class PhoneInfo {
    private Context context;

    public PhoneInfo(Context context) {
        this.context = context;
    }

    public String getImei() {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getImei();
    }

    public boolean isNetworkEnabled() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // When there is no active network, the info is null, which counts as offline.
        return info != null && info.isConnected();
    }
}
