/*
 * Clears the running flag before dismissing; CleanDelayRunnable checks it before starting and
 * before reporting, so no completion message follows a cancel.
 */
package com.telvinex.occasion.dlg;

import android.view.View;

/**
 * Stops the cleaning and closes the dialog.
 */
final class CleanCancelClickListener implements View.OnClickListener {

    final ThreadClearDoingDlg dialog;

    CleanCancelClickListener(ThreadClearDoingDlg dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.running = false;
        dialog.dismiss();
    }
}
