/*
 * Close handler for TimeOverDlg. It only dismisses the dialog.
 */
package com.telvinex.occasion.dlg;

import android.view.View;

final class TimeOverCloseListener implements View.OnClickListener {

    final TimeOverDlg dialog;

    TimeOverCloseListener(TimeOverDlg timeOverDlg) {
        this.dialog = timeOverDlg;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
