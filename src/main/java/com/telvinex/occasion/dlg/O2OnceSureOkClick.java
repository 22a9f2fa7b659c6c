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
		ArrayList<BaseMessage> params = new ArrayList<BaseMessage>();
		dialog.activity.app.userSession.addVisitBaseInfo(dialog.activity, params);
		params.add(new StringMessage("opType", "o2Once"));
		params.add(new IntegerMessage("toUserId", dialog.activity.chatUser.userId));
		NetThread thread = NetManager.getInstance(dialog.activity, dialog.activity.app)
				.postRequest(ServerConfig.serverUrl, params, dialog);
		dialog.progressDialog = ThreadDoingDlg.newInstance(thread, "正在申请...");
		dialog.progressDialog.show(dialog.getChildFragmentManager(), "doing");
	}
}
