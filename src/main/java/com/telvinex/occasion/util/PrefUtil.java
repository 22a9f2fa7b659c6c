package com.telvinex.occasion.util;

import android.content.Context;

public final class PrefUtil {
    /**
     * Prefixes per-user keys with "user_" inside the shared "occasion" file.
     */
    public static String userKey(final String key) {
        return "user_" + key;
    }

    public static void putPref(final Context context, final String key,
            final String value) {
        // Mode 0 is MODE_PRIVATE. commit() writes synchronously and blocks the calling thread.
        context.getSharedPreferences("occasion", 0).edit()
                .putString(key, value).commit();
    }

    public static String getPref(final Context context, final String key,
            final String defaultValue) {
        return context.getSharedPreferences("occasion", 0)
                .getString(key, defaultValue);
    }

    public static void putInt(final Context context, final String key, final int value) {
        context.getSharedPreferences("occasion", 0).edit().putInt(key, value).commit();
    }

    public static int getInt(final Context context, final String key, final int defaultValue) {
        return context.getSharedPreferences("occasion", 0).getInt(key, defaultValue);
    }
}
