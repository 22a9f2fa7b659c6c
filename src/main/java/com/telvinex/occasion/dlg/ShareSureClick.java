package com.telvinex.occasion.dlg;

import android.view.View;

import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.model.BaseMessage;
import com.telvinex.occasion.model.StringMessage;
import com.telvinex.occasion.net.NetManager;
import com.telvinex.occasion.net.NetThread;

import java.util.ArrayList;

/**
 * "分享" of ShareDlg: asks the server for the share link (tag 1, answered to the dialog) and shows
 * the progress dialog meanwhile. No file names this request's opType; "getShareUrl" is this
 * app's name for it.
 */
final class ShareSureClick implements View.OnClickListener
{
	final ShareDlg dialog;

	ShareSureClick(ShareDlg dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v)
	{
		ArrayList<BaseMessage> params = new ArrayList<BaseMessage>();
		dialog.activity.app.userSession.addVisitBaseInfo(dialog.activity, params);
		params.add(new StringMessage("opType", "getShareUrl"));
		NetThread task = NetManager.getInstance(dialog.activity, dialog.activity.app).postRequestWithTag(
				ServerConfig.serverUrl, params, dialog, Integer.valueOf(1));
		dialog.progressDialog = ThreadDoingDlg.newInstance(task, "正在获取分享链接...");
		dialog.progressDialog.show(dialog.activity.getSupportFragmentManager(), "share");
	}
}
