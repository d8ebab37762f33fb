/*
 * Reads and writes int preferences in the app-private "settings" file.
 */
package com.sp.hd.mx.videoplayer.utils;

import android.content.Context;

/**
 * Small preference helpers. Every value lives in one private preferences file.
 */
public class MyUtils {
    private static final String PREFS_NAME = "settings";

    public static void putPrefInt(Context context, String key, int value) {
        // commit writes synchronously, so a getPrefInt right after sees the new value.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    public static int getPrefInt(Context context, String key, int defValue) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(key, defValue);
    }
}
