/*
 * Marks reason 1 as chosen, highlighting the first option and clearing the second so only one
 * reason appears selected.
 */
package com.telvinex.occasion.dlg;

import android.view.View;

/**
 * Chooses complaint reason 1.
 */
final class ComplainOneListener implements View.OnClickListener {

    final ComplainDlg dialog;

    ComplainOneListener(ComplainDlg dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.selectedReason = 1;
        dialog.oneView.setSelected(1 == 1);
        dialog.twoView.setSelected(1 == 2);
    }
}
