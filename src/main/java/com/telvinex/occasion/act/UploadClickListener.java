/*
 * Hands the first file from ReadFileThread.logFiles to ObtainAct.uploadFile under a key built from
 * the user id and the current milliseconds, with a null tag; if there are no files, it only shows
 * a toast.
 */
package com.telvinex.occasion.act;

import android.view.View;
import android.widget.Toast;

import com.telvinex.occasion.util.AppUtil;

import java.io.File;

/**
 * Uploads the newest log file to the cloud store (key "log_<user>_<ms>.txt"); ObtainAct gets the reply.
 */
final class UploadClickListener implements View.OnClickListener {

    final ObtainAct activity;

    UploadClickListener(ObtainAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        File[] files = ReadFileThread.logFiles(activity);
        if (files.length == 0) {
            AppUtil.showToastCenter(activity, "没有日志文件", Toast.LENGTH_SHORT);
            return;
        }
        // files[0] is used as it comes, so the order returned by logFiles decides which file is
        // uploaded.
        activity.uploadFile(files[0].getAbsolutePath(),
                "log_" + activity.app.userSession.userId + "_" + System.currentTimeMillis() + ".txt", activity, null);
    }
}
