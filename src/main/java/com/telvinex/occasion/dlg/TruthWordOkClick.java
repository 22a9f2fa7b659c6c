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
 * TruthWordSureDlg OK: asks the chat partner for a truth word.
 * No file names this request's opType; "truthWord" is this project's name for it (the stand-in back end answers it).
 * busy keeps a second tap from sending again; the reply goes to the dialog's onResult.
 */
final class TruthWordOkClick implements View.OnClickListener {
	final TruthWordSureDlg dialog;

	TruthWordOkClick(TruthWordSureDlg dialog) {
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
		params.add(new StringMessage("opType", "truthWord"));
		params.add(new IntegerMessage("toUserId", dialog.activity.chatUser.userId));
		NetThread thread = NetManager.getInstance(dialog.activity, dialog.activity.app)
				.postRequest(ServerConfig.serverUrl, params, dialog);
		dialog.progressDialog = ThreadDoingDlg.newInstance(thread, "正在申请...");
		dialog.progressDialog.show(dialog.getChildFragmentManager(), "doing");
	}
}
