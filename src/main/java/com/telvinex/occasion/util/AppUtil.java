/*
 * Reads the app's own version data from the package manager, stores and loads strings in the
 * private preference file "occasion", and shows a centered toast. Each helper catches and logs its
 * own failure, so callers get a fallback value or nothing instead of an exception.
 */
package com.telvinex.occasion.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

public final class AppUtil {
    // 获取软件版本名
    public static String getVersionName(final Context context) {
        // Stays "0" only when the package lookup throws NameNotFoundException.
        String versionName = "0";
        final PackageManager pm = context.getPackageManager();
        try {
            final PackageInfo packInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (final PackageManager.NameNotFoundException e) {
            DebugLog.info("occasion", "SysMethod : getVersionName : " + e.getMessage());
        }
        return versionName;
    }

    public static String getVersionCode(final Context context) {
        String versionCode = "0";
        final PackageManager pm = context.getPackageManager();
        try {
            final PackageInfo packInfo = pm.getPackageInfo(context.getPackageName(), 0);
            // The integer versionCode is returned as decimal text, e.g. 12 becomes "12".
            versionCode = Integer.toString(packInfo.versionCode);
        } catch (final PackageManager.NameNotFoundException e) {
            DebugLog.info("occasion", "SysMethod : getVersionCode : " + e.getMessage());
        }
        return versionCode;
    }

    public static String getString(final Context context, final String key,
            final String defaultValue) {
        // Reads from the same "occasion" file that PrefUtil uses, so a key written through either
        // class is seen by both.
        return context.getSharedPreferences("occasion", Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void putString(final Context context, final String key,
            final String value) {
        // commit() writes synchronously and blocks the calling thread; its success result is
        // dropped.
        context.getSharedPreferences("occasion", Context.MODE_PRIVATE).edit().putString(key, value)
                .commit();
    }

    public static void showToastCenter(final Context context, final CharSequence text,
            final int duration) {
        // Exceptions, such as the one Toast.makeText raises on a thread without a Looper, are
        // logged and the toast is skipped.
        try {
            final Toast toast = Toast.makeText(context, text, duration);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (final Exception e) {
            Log.e("occasion", "SysMethod : toastShowCenter : " + e.getMessage());
        }
    }
}
