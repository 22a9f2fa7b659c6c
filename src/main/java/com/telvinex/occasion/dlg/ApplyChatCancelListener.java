/*
 * Dismisses the ApplyChatDlg on cancel without posting anything to the owner's handler.
 */
package com.telvinex.occasion.dlg;

import android.view.View;

final class ApplyChatCancelListener implements View.OnClickListener {

    final ApplyChatDlg dialog;

    ApplyChatCancelListener(ApplyChatDlg dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
