package com.telvinex.occasion.dlg;

import android.view.View;

import com.telvinex.occasion.model.IntegerMessage;
import com.telvinex.occasion.model.StringMessage;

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
		dialog.progressDialog = O2OnceSureOkClick.post(dialog.activity, dialog, "正在发送...",
				new StringMessage("opType", "truthWordAgain"), new IntegerMessage("toUserId", dialog.groupId),
				new IntegerMessage("chaterId", dialog.chaterId), new IntegerMessage("chatType", dialog.chatType));
		dialog.progressDialog.show(dialog.getChildFragmentManager(), "doing");
	}
}
