/*
 * Dismisses the delete dialog without sending 2510 to the activity, so the matched user stays.
 */
package com.telvinex.occasion.dlg;

import android.view.View;

final class MatchUserDeleteCancelClick implements View.OnClickListener {

    final MatchUserDeleteDlg dialog;

    MatchUserDeleteCancelClick(MatchUserDeleteDlg dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
