/*
 * OK handler for SelectChaterDlg. It posts the dialog's chaters list to ServerConfig.serverUrl
 * with the dialog as result callback, then dismisses it without waiting for the reply.
 */
package com.telvinex.occasion.dlg;

import android.view.View;

import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.net.NetManager;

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
        NetManager.getInstance(dialog.activity, dialog.activity.app).postRequest(ServerConfig.serverUrl, dialog.chaters, dialog);
        dialog.dismiss();
    }

}
