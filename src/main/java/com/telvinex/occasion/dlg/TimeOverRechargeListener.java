/*
 * Recharge handler for TimeOverDlg. It opens a RechargeDlg under tag "recharge", then dismisses
 * the time-over dialog.
 */
package com.telvinex.occasion.dlg;

import android.view.View;

final class TimeOverRechargeListener implements View.OnClickListener {

    final TimeOverDlg dialog;

    TimeOverRechargeListener(TimeOverDlg timeOverDlg) {
        this.dialog = timeOverDlg;
    }

    @Override
    public final void onClick(View v) {
        // It is shown on the activity's fragment manager rather than this dialog's child manager,
        // so it outlives the dismiss that follows.
        RechargeDlg.newInstance(dialog.activity).show(dialog.activity.getSupportFragmentManager(), "recharge");

        dialog.dismiss();
    }

}
