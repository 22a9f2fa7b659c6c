/*
 * Dismisses ComplainDlg without sending a complaint.
 */
package com.telvinex.occasion.dlg;

import android.view.View;

final class ComplainCancelListener implements View.OnClickListener {

    final ComplainDlg dialog;

    ComplainCancelListener(ComplainDlg dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
