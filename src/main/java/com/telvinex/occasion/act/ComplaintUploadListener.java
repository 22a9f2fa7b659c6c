/*
 * Submits a complaint from ComplaintAct. It posts directly or fetches an upload token, depending
 * on whether images were picked. A cancelable progress dialog stays up while the request runs.
 */
package com.telvinex.occasion.act;

import android.view.View;

import com.telvinex.occasion.abs.CancelCallback;
import com.telvinex.occasion.dlg.ThreadDoingDlg;
import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.model.BaseMessage;
import com.telvinex.occasion.model.IntegerMessage;
import com.telvinex.occasion.model.StringMessage;
import com.telvinex.occasion.net.NetManager;
import com.telvinex.occasion.util.MessageHelper;

import java.util.ArrayList;

/**
 * Submit: with images picked, fetches an upload token (tag 0), and ComplaintAct.onResult uploads them and then posts the
 * complaint; with none, posts the complaint at once (tag 1). A progress dialog shows until the reply.
 */
final class ComplaintUploadListener implements android.view.View.OnClickListener {
	final ComplaintAct complaintAct;

	ComplaintUploadListener(ComplaintAct act) {
		complaintAct = act;
	}

	@Override
	public final void onClick(View v) {
		CancelCallback task;
		// With no images the complaint is posted at once with an empty "images" list and tag 1, so
		// no upload step follows.
		if (complaintAct.selectedImagePaths.isEmpty()) {
			ArrayList<BaseMessage> messages = new ArrayList<BaseMessage>();
			complaintAct.app.userSession.addVisitBaseInfo(complaintAct, messages);
			messages.add(new StringMessage("opType", "complain"));
			messages.add(new IntegerMessage("toUserId", complaintAct.toUserId));
			task = NetManager.getInstance(complaintAct, complaintAct.app).postRequestWithStrings(ServerConfig.serverUrl,
					messages, "images", new ArrayList<String>(), complaintAct, 1, null);
		} else {
			task = complaintAct.fetchQiniuToken(complaintAct, 0);
		}
		// When neither path returns a task, a failure message is posted and no progress dialog
		// opens.
		if (task == null) {
			MessageHelper.postMessage(complaintAct.uiHandler, 1020, "上传失败！");
			return;
		}
		// The dialog is given the task (a CancelCallback) and is shown as a fragment under the tag
		// "complaint".
		complaintAct.progressDialog = ThreadDoingDlg.newInstance(task, "正在提交...");
		complaintAct.progressDialog.show(complaintAct.getSupportFragmentManager(), "complaint");
	}
}
