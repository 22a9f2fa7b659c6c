/*
 * Handles cancelling an upgrade. Unless forceUpgrade equals "true" in any letter case, the screen
 * just closes. A forced upgrade also just closes the screen when it was opened from the about
 * screen; otherwise it clears all notifications and kills the app's process.
 */
package com.telvinex.occasion.act;

import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

final class UpgradeCancelClickListener implements View.OnClickListener {
    final UpgradeAct activity;

    UpgradeCancelClickListener(UpgradeAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (!TextUtils.isEmpty(activity.forceUpgrade) && activity.forceUpgrade.compareToIgnoreCase("true") == 0) { // 0 for equal
            if (activity.fromAboutAct) {
                activity.finish();
            } else {
                // exit the app
                Context context = activity;
                // A failure while exiting is only logged, and the screen stays open.
                try {
                    ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
                    android.os.Process.killProcess(android.os.Process.myPid());
                } catch (Exception e) {
                    Log.e("occasion", "SysMethod : exit Occasion : " + e.getMessage());
                }
            }
        } else {
            activity.finish();
        }
    }
}
