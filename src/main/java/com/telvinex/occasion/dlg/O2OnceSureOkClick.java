package com.telvinex.occasion.dlg;

import android.view.View;

import com.telvinex.occasion.abs.AbsChatRongSecAct;
import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.model.BaseMessage;
import com.telvinex.occasion.model.IntegerMessage;
import com.telvinex.occasion.model.StringMessage;
import com.telvinex.occasion.net.NetManager;
import com.telvinex.occasion.net.NetThread;
import com.telvinex.occasion.net.ResultCallback;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * O2OnceSureDlg OK: sends the "O2 once" request for the chat partner.
 * No file names this request's opType; "o2Once" is this project's name for it (the stand-in back end answers it).
 * busy keeps a second tap from sending again; the reply goes to the dialog's onResult.
 */
final class O2OnceSureOkClick implements View.OnClickListener {
	final O2OnceSureDlg dialog;

	O2OnceSureOkClick(O2OnceSureDlg dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		if (dialog.busy) {
			return;
		}
		dialog.busy = true;
		dialog.progressDialog = post(dialog.activity, dialog, "正在申请...", new StringMessage("opType", "o2Once"),
				new IntegerMessage("toUserId", dialog.activity.chatUser.userId));
		dialog.progressDialog.show(dialog.getChildFragmentManager(), "doing");
	}

	/**
	 * Posts the visit info and fields (the reply goes to callback); returns the progress dialog (text doing) of
	 * the request, for the caller to keep and show.
	 */
	static ThreadDoingDlg post(AbsChatRongSecAct activity, ResultCallback callback, String doing, BaseMessage... fields) {
		ArrayList<BaseMessage> params = new ArrayList<BaseMessage>();
		activity.app.userSession.addVisitBaseInfo(activity, params);
		params.addAll(Arrays.asList(fields));
		NetThread thread = NetManager.getInstance(activity, activity.app)
				.postRequest(ServerConfig.serverUrl, params, callback);
		return ThreadDoingDlg.newInstance(thread, doing);
	}
}
