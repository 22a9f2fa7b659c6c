package com.telvinex.occasion.dlg;

import android.view.View;

final class SelectChaterOkListener implements View.OnClickListener
{

    final SelectChaterDlg dialog;

    SelectChaterOkListener(SelectChaterDlg selectChaterDlg)
    {
        this.dialog = selectChaterDlg;
    }

    @Override
    public final void onClick(View v)
    {
        dialog.activity.uiHandler.sendEmptyMessage(1310);
        dialog.dismiss();
    }

}
