/*
 * Records complaint reason 2 on the shared dialog and moves the selection highlight from oneView
 * to twoView.
 */
package com.telvinex.occasion.dlg;

import android.view.View;

/**
 * Chooses complaint reason 2.
 */
final class ComplainTwoListener implements View.OnClickListener {

    final ComplainDlg dialog;

    ComplainTwoListener(ComplainDlg dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.selectedReason = 2;
        // Constant comparisons: false here, true on the next line.
        dialog.oneView.setSelected(2 == 1);
        dialog.twoView.setSelected(2 == 2);
    }
}
