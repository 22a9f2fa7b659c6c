package com.telvinex.occasion.dlg;

import android.view.View;

import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.model.BaseMessage;
import com.telvinex.occasion.model.IntegerMessage;
import com.telvinex.occasion.model.StringMessage;
import com.telvinex.occasion.net.NetManager;
import com.telvinex.occasion.net.NetThread;

import java.util.ArrayList;

/**
 * TruthWordAgainSureDlg OK: repeats a truth-word request; on success the dialog sends its text to groupId.
 * No file names this request's opType; "truthWordAgain" is this project's name for it (the stand-in back end answers it).
 * busy keeps a second tap from sending again; the reply goes to the dialog's onResult.
 */
final class TruthWordAgainOkClick implements View.OnClickListener {
	final TruthWordAgainSureDlg dialog;

	TruthWordAgainOkClick(TruthWordAgainSureDlg dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		if (dialog.busy) {
			return;
		}
		dialog.busy = true;
		ArrayList<BaseMessage> params = new ArrayList<BaseMessage>();
		dialog.activity.app.userSession.addVisitBaseInfo(dialog.activity, params);
		params.add(new StringMessage("opType", "truthWordAgain"));
		params.add(new IntegerMessage("toUserId", dialog.groupId));
		params.add(new IntegerMessage("chaterId", dialog.chaterId));
		params.add(new IntegerMessage("chatType", dialog.chatType));
		NetThread thread = NetManager.getInstance(dialog.activity, dialog.activity.app)
				.postRequest(ServerConfig.serverUrl, params, dialog);
		dialog.progressDialog = ThreadDoingDlg.newInstance(thread, "正在发送...");
		dialog.progressDialog.show(dialog.getChildFragmentManager(), "doing");
	}
}
