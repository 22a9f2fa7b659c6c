/*
 * Stores and reads string and int values in the private "occasion" preference file, the same file
 * AppUtil uses; userKey builds prefixed key names.
 */
package com.telvinex.occasion.util;

import android.content.Context;

public final class PrefUtil {
    public static String userKey(final String key) {
        // Prefixes the key, e.g. "token" becomes "user_token".
        return "user_" + key;
    }

    public static void putPref(final Context context, final String key,
            final String value) {
        // commit() writes synchronously and blocks the calling thread.
        context.getSharedPreferences("occasion", Context.MODE_PRIVATE).edit()
                .putString(key, value).commit();
    }

    public static String getPref(final Context context, final String key,
            final String defaultValue) {
        return context.getSharedPreferences("occasion", Context.MODE_PRIVATE)
                .getString(key, defaultValue);
    }

    public static void putInt(final Context context, final String key, final int value) {
        context.getSharedPreferences("occasion", Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    public static int getInt(final Context context, final String key, final int defaultValue) {
        // SharedPreferences keeps the stored type, so reading a key stored as a string through
        // getInt throws ClassCastException.
        return context.getSharedPreferences("occasion", Context.MODE_PRIVATE).getInt(key, defaultValue);
    }
}
