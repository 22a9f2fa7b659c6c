package com.telvinex.occasion.dlg;

import android.view.View;

import com.telvinex.occasion.model.IntegerMessage;
import com.telvinex.occasion.model.StringMessage;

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
		dialog.progressDialog = O2OnceSureOkClick.post(dialog.activity, dialog, "正在申请...",
				new StringMessage("opType", "truthWord"), new IntegerMessage("toUserId", dialog.activity.chatUser.userId));
		dialog.progressDialog.show(dialog.getChildFragmentManager(), "doing");
	}
}
