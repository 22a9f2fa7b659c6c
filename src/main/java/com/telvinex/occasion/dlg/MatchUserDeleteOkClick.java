package com.telvinex.occasion.dlg;

import android.view.View;

/**
 * Confirms the delete: the activity's handler gets 2510 (delete the matched user), and the dialog closes.
 */
final class MatchUserDeleteOkClick implements View.OnClickListener {

    final MatchUserDeleteDlg dialog;

    MatchUserDeleteOkClick(MatchUserDeleteDlg dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.activity != null)
            dialog.activity.uiHandler.sendEmptyMessage(2510);
        dialog.dismiss();
    }
}
