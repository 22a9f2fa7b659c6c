package com.telvinex.occasion.dlg;

import android.view.View;

import com.telvinex.occasion.util.MessageHelper;

/**
 * Confirms the chat request: the owner's handler gets 1310 (start the chat) with the dialog's data.
 */
final class ApplyChatOkListener implements View.OnClickListener {

    final ApplyChatDlg dialog;

    ApplyChatOkListener(ApplyChatDlg dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.handler != null)
            MessageHelper.postMessage(dialog.handler, 1310, dialog.data);
        dialog.dismiss();
    }
}
