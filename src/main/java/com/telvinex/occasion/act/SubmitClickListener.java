/*
 * Validates DataCheckAct's profile inputs and, if all pass, starts uploading the icon image.
 * Checks run in a fixed order and the first failure shows a centred toast and returns: icon path,
 * icon bitmap and file, voice path and file, exactly three labels, then Alipay account and real
 * name. On success it hands NetManager a map of path, token and key, records the icon path in
 * DBManager and shows a ThreadDoingDlg tied to the upload thread.
 */
package com.telvinex.occasion.act;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.telvinex.occasion.holder.DBManager;
import com.telvinex.occasion.dlg.ThreadDoingDlg;
import com.telvinex.occasion.net.NetManager;
import com.telvinex.occasion.net.QiniuUploadThread;
import com.telvinex.occasion.util.AppUtil;
import com.telvinex.occasion.util.BitmapMethod;

import java.io.File;
import java.util.HashMap;

/**
 * 提交按钮点击
 * 
 */
final class SubmitClickListener implements View.OnClickListener {
    final DataCheckAct activity;

    SubmitClickListener(DataCheckAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (TextUtils.isEmpty(activity.iconPath)) {
            AppUtil.showToastCenter(activity, "没有添加头像", Toast.LENGTH_SHORT);
            return;
        }
        if (!BitmapMethod.isBmpExist(activity.iconPath)) {
            AppUtil.showToastCenter(activity, "头像无效", Toast.LENGTH_SHORT);
            return;
        }
        File imgFile = new File(activity.iconPath);
        // A file that exists but is empty counts as invalid, the same as a missing one.
        if (!imgFile.exists() || imgFile.length() <= 0) {
            AppUtil.showToastCenter(activity, "头像无效", Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(activity.voicePath)) {
            AppUtil.showToastCenter(activity, "没有录音", Toast.LENGTH_SHORT);
            return;
        }
        File voiceFile = new File(activity.voicePath);
        if (!voiceFile.exists() || voiceFile.length() <= 0) {
            AppUtil.showToastCenter(activity, "录音无效", Toast.LENGTH_SHORT);
            return;
        }

        // Exactly three are required; two or four both fail here.
        if (activity.labelSelections.size() != 3) {
            AppUtil.showToastCenter(activity, "必须设置三个个性标签", Toast.LENGTH_SHORT);
            return;
        }

        String alipayAccount = activity.alipayAccountInput.getText().toString().trim();
        if (TextUtils.isEmpty(alipayAccount)) {
            AppUtil.showToastCenter(activity, "没有设置支付宝帐号", Toast.LENGTH_SHORT);
            return;
        }
        String alipayRealname = activity.alipayRealnameInput.getText().toString().trim();
        if (TextUtils.isEmpty(alipayRealname)) {
            AppUtil.showToastCenter(activity, "没有设置帐号姓名", Toast.LENGTH_SHORT);
            return;
        }

        NetManager netManager = NetManager.getInstance(activity, activity.app);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("path", activity.iconPath);

        // The token is taken from the session as is. Example key for userId 42 at millis 123456
        // with a path ending in a.jpg: header_42_123456.jpg.
        params.put("token", activity.app.userSession.qiniuToken);

        // the key keeps the icon file's extension (last four characters of its path)
        params.put(
                "key",
                new StringBuilder("header_").append(activity.app.userSession.userId).append("_")
                        .append(System.currentTimeMillis())
                        .append(activity.iconPath.substring(activity.iconPath.length() - 4)).toString());
        // Tag 1 with DataCheckAct as callback: the upload result is delivered to DataCheckAct, not
        // to this listener.
        QiniuUploadThread thread = netManager.startMapRequest(activity, params, activity,
                Integer.valueOf(1), null);
        DBManager dbManager = DBManager.getInstance(activity);
        // The path is saved as soon as the upload starts, before any result is known.
        dbManager.setValue("datacheck_icon_path", activity.iconPath);

        // Stored on DataCheckAct's field, replacing any earlier dialog reference.
        activity.progressDialog = ThreadDoingDlg.newInstance(thread, "正在提交反馈...");
        activity.progressDialog.show(activity.getSupportFragmentManager(), "tdd");
    }
}
