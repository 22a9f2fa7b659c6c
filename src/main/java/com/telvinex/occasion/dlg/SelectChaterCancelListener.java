/*
 * Cancel handler for SelectChaterDlg. It only dismisses the dialog and sends nothing.
 */
package com.telvinex.occasion.dlg;

import android.view.View;

final class SelectChaterCancelListener implements View.OnClickListener
{

    final SelectChaterDlg dialog;

    SelectChaterCancelListener(SelectChaterDlg selectChaterDlg)
    {
        this.dialog = selectChaterDlg;
    }

    @Override
    public final void onClick(View v)
    {
        dialog.dismiss();
    }
}
