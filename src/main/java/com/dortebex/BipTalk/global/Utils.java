/*
 * Static helpers that keep every value as a string in the default shared preferences. A missing
 * key reads as "", so callers cannot tell a missing key from an empty value.
 */
package com.dortebex.BipTalk.global;

import android.content.Context;
import android.preference.PreferenceManager;

public class Utils {
    public static String GetStringFromPreference(String key, Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static void SetStringToPreference(String key, String value, Context context) {
        // apply writes to disk in the background, but later reads in the same process already see
        // the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
