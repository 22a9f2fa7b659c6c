/*
 * Starts downloading the new APK when the upgrade button is tapped, but only if external storage
 * is mounted. The target file is a temp file keyed by the user key, and progress and results are
 * routed to the activity's uiHandler. The OK button is disabled while the progress bar shows.
 */
package com.telvinex.occasion.act;

import android.os.Environment;
import android.view.View;

import com.telvinex.occasion.net.NetManager;
import com.telvinex.occasion.util.FileUtils;
import com.telvinex.occasion.util.MessageHelper;

final class DownloadUpgradeClickListener implements View.OnClickListener {
    final UpgradeAct activity;

    DownloadUpgradeClickListener(UpgradeAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            activity.apkFile = FileUtils.getNewFileForTemp(activity, activity.app.getUserKey(),
                    "temp_new_version.apk");
            NetManager netManager = NetManager.getInstance(activity, activity.app);
            netManager.requestUriWithHandler(activity.serverUri, activity.apkFile.getAbsolutePath(), activity, activity.uiHandler, null);
            activity.okButton.setEnabled(false);
            activity.progressBar.setVisibility(View.VISIBLE);
        } else {
            // Without mounted storage nothing is downloaded. Message 1010 with the no-SD-card text
            // goes to uiHandler instead.
            MessageHelper.postMessage(activity.uiHandler, 1010, "sd卡不存在，请插入sd卡");
        }
    }
}
