/*
 * Listens for package-replaced broadcasts and, when the replaced package is this app itself,
 * stores its new version code in the DBManager store under "current_vercode". Any other package is
 * only logged, with code 0. Every failure is caught and logged, not thrown: a null action makes
 * compareToIgnoreCase throw, and a failed package lookup also ends here.
 */
package com.telvinex.occasion;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import com.telvinex.occasion.holder.DBManager;
import com.telvinex.occasion.util.DebugLog;

/**
 * 
 * 安装Apk时的回调
 */
public class InstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        try {
            if ("android.intent.action.PACKAGE_REPLACED".compareToIgnoreCase(action) == 0) {
                String pack = intent.getDataString();
                if (!TextUtils.isEmpty(pack)) {
                    // The data string has the form "package:<name>", so
                    // "package:com.telvinex.occasion" becomes "com.telvinex.occasion"; a name left
                    // empty after trimming ends the call.
                    if (pack.startsWith("package:")) {
                        pack = pack.substring("package:".length()).trim();
                        if (TextUtils.isEmpty(pack))
                            return;
                    }
                    int code = 0;
                    if (pack.compareTo("com.telvinex.occasion") == 0) {
                        PackageInfo info = context.getPackageManager().getPackageInfo(pack, 0);
                        code = info.versionCode; // 版本号
                        // A version code of zero or less is not stored, so the previously cached
                        // value stays.
                        if (code > 0) {
                            DBManager cacheMgr = DBManager.getInstance(context);
                            cacheMgr.setValue //
                                    ("current_vercode", Integer.toString(code));
                        }
                    }
                    DebugLog.info("occasion", "InstallReceiver : REPLACED : pack=" + pack + " : verCode=" + code);
                }
            }
        } catch (Exception e) {
            Log.e("occasion", "InstallReceiver : " + e.getMessage());
        }
    }
}
