/*
 * The preferences are read on every call, so a WS value stored later applies to the next request
 * without a restart.
 */
package alg.com.launcher.configs;

import alg.com.launcher.R;
import alg.com.launcher.util.ConfigSettings;

import android.content.Context;

public class ConfConstants {

    /**
     * The web service's base address, ending in "/": the setting WS, else the resource ws_url.
     */
    public static String getWS(Context context) {
        return new ConfigSettings(context).getValue("WS", context.getString(R.string.ws_url));
    }
}
