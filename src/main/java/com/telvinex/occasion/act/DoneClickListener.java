/*
 * Sends CompileAct's edited profile to the server and shows a progress dialog bound to that
 * request.
 */
package com.telvinex.occasion.act;

import android.view.View;

import com.telvinex.occasion.dlg.ThreadDoingDlg;
import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.model.BaseMessage;
import com.telvinex.occasion.model.IntegerMessage;
import com.telvinex.occasion.model.StringMessage;
import com.telvinex.occasion.net.NetManager;
import com.telvinex.occasion.net.NetThread;

import java.util.ArrayList;

/**
 * "Done" of CompileAct: updateProfile with the picked birthday (seconds) and the new signature;
 * CompileAct.onResult tag 0 takes the reply.
 */
final class DoneClickListener implements View.OnClickListener {

	private final CompileAct activity;

	DoneClickListener(CompileAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ArrayList<BaseMessage> params = new ArrayList<BaseMessage>();
		activity.app.userSession.addVisitBaseInfo(activity, params);
		params.add(new StringMessage("opType", "updateProfile"));
		// Zero counts as no birthday picked, so no birthday field is sent; otherwise the long is
		// cast to int.
		if (activity.birthdayTime != 0) {
			params.add(new IntegerMessage("birthday", (int) activity.birthdayTime));
		}
		// A null or empty signature is left out, so this request can never set the signature to
		// empty.
		if (activity.pendingSignature != null && activity.pendingSignature.length() > 0) {
			params.add(new StringMessage("signature", activity.pendingSignature));
		}
		// Tag 0 lets CompileAct.onResult tell this reply apart. The dialog holds the task and is
		// shown under the fragment tag "clld".
		NetThread task = NetManager.getInstance(activity, activity.app)
				.postRequestWithTag(ServerConfig.serverUrl, params, activity, Integer.valueOf(0));
		activity.uploadDialog = ThreadDoingDlg.newInstance(task, "正在提交...");
		activity.uploadDialog.show(activity.getSupportFragmentManager(), "clld");
	}
}
