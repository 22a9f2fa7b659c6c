/*
 * Validates the profile form and uploads the chosen portrait. The checks run in order (nickname,
 * age, portrait path), and the first empty one shows a centered toast and stops the save. Without
 * an upload token, one is fetched instead. Otherwise the upload thread starts and a progress
 * dialog tied to it is shown.
 */
package com.telvinex.occasion.act;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.telvinex.occasion.dlg.ThreadDoingDlg;
import com.telvinex.occasion.net.QiniuUploadThread;
import com.telvinex.occasion.util.AppUtil;

final class SaveProfileClickListener implements View.OnClickListener {
    final PersionDataAct activity;

    SaveProfileClickListener(PersionDataAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        String nickname = activity.nicknameInput.getText().toString().trim();
        String age = activity.ageInput.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            AppUtil.showToastCenter(activity, "昵称不能为空", Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(age)) {
            AppUtil.showToastCenter(activity, "年龄不能为空", Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(activity.portraitPath)) {
            AppUtil.showToastCenter(activity, "没有设置头像", Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(activity.app.userSession.qiniuToken)) {
            activity.fetchQiniuToken(activity, 1);
        } else {
            // The upload key joins the user id, the current time in milliseconds and the last five
            // characters of the path. For example, user 42, time T and path /a/pic.jpeg give
            // header_42_T.jpeg.
            String key = "header_" + activity.app.userSession.userId + "_" + System.currentTimeMillis() + activity.portraitPath.substring(activity.portraitPath.length() - 5);
            QiniuUploadThread thread = activity.uploadFile(activity.portraitPath, key, activity, 2);
            activity.progressDialog = ThreadDoingDlg.newInstance(thread, "正在上传...");
            activity.progressDialog.show(activity.getSupportFragmentManager(), "pd");
        }
    }
}
