/*
 * Reads and writes string values in one private preferences file. A missing key returns the given
 * default, and getStringParams uses "" as that default.
 */
package com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils;

import android.content.Context;

/**
 * Small saved settings (SharedPreferences "AppConfig").
 */
public class AppConfigFileImpl {
    private static final String NAME = "AppConfig";

    public static void saveParams(Context context, String key, String value) {
        // apply writes to disk in the background, but a read in the same process right afterwards
        // already sees the new value.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getStringParams(Context context, String key) {
        return getParams(context, key, "");
    }

    public static String getParams(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
    }
}
