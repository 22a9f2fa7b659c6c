/*
 * Sends the trimmed feedback text to the server when clicked and shows a progress dialog bound to
 * the network thread. The activity is passed as the request callback, so it receives the server
 * reply, and it holds the dialog in its progressDialog field.
 */
package com.telvinex.occasion.act;

import android.view.View;

import com.telvinex.occasion.dlg.ThreadDoingDlg;
import com.telvinex.occasion.model.BaseMessage;
import com.telvinex.occasion.model.StringMessage;
import com.telvinex.occasion.net.NetManager;
import com.telvinex.occasion.net.NetThread;
import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.util.DebugLog;

import java.util.ArrayList;

final class FeedbackSubmitListener implements View.OnClickListener {

	final FeedbackAct activity;

	FeedbackSubmitListener(FeedbackAct actv) {
		this.activity = actv;
	}

	@Override
	public final void onClick(View view) {
		// Trimmed so leading and trailing spaces are not sent; FeedbackTextWatcher disables the
		// button whenever an edit leaves this empty.
		String content = activity.contentEdit.getText().toString().trim();

		DebugLog.debug("occasion", "FeedbackAct : " + content);

		NetManager netMgr = NetManager.getInstance(activity.getApplicationContext(), activity.app);
		ArrayList<BaseMessage> messageList = new ArrayList<BaseMessage>();

		activity.app.userSession.addVisitBaseInfo(activity, messageList);
		messageList.add(new StringMessage("opType", "feedback"));
		messageList.add(new StringMessage("text", content));

		NetThread netThread = netMgr.postRequest(ServerConfig.serverUrl, messageList, activity);
		// The dialog is given the returned thread so it is tied to this one request.
		activity.progressDialog = ThreadDoingDlg.newInstance(netThread, "正在提交反馈...");
		activity.progressDialog.show(activity.getSupportFragmentManager(), "tdd");
	}
}
