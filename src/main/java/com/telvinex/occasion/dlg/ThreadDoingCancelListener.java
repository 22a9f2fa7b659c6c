/*
 * Cancel handler for ThreadDoingDlg. It shows a centred short toast, calls cancel on the dialog's
 * listener when one is set, and dismisses the dialog.
 */
package com.telvinex.occasion.dlg;

import android.view.View;
import android.widget.Toast;

import com.telvinex.occasion.util.AppUtil;

final class ThreadDoingCancelListener implements android.view.View.OnClickListener {

    final ThreadDoingDlg dialog;

    ThreadDoingCancelListener(ThreadDoingDlg threadDoingDlg) {
        this.dialog = threadDoingDlg;
    }

    @Override
    public final void onClick(View v) {
        AppUtil.showToastCenter(dialog.getActivity(), "本次操作已取消 !", Toast.LENGTH_SHORT);
        // With no listener nothing is cancelled, but the toast still shows and the dialog still
        // closes.
        if (dialog.listener != null)
            dialog.listener.cancel();

        dialog.dismiss();
    }

}
