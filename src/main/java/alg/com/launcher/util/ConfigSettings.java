/*
 * Stores string settings in the private CONFIG_SETTINGS preferences. Every instance opens the same
 * file, so a value written through one instance is seen by all, and commit writes synchronously.
 */
package alg.com.launcher.util;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigSettings {
    private SharedPreferences preferences;

    public ConfigSettings(Context context) {
        preferences = context.getSharedPreferences("CONFIG_SETTINGS", Context.MODE_PRIVATE);
    }

    public String getValue(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putValue(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }
}
