/*
 * Confirms deleting a history chat. It hands the dialog's chatMessage to the activity's UI handler
 * as message 2030 and then dismisses the dialog. The handler for code 2030 does the work.
 */
package com.telvinex.occasion.dlg;

import android.os.Message;
import android.view.View;

final class DeleteHistoryChatConfirmListener implements android.view.View.OnClickListener
{

    DeleteHistoryChatConfirmListener( DeleteHistoryChatDlg dialog )
    {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onClick( View view )
    {
        // obtainMessage takes a pooled Message that is already bound to this handler, so
        // sendMessage delivers it there.
        Message message = dialog.activity.uiHandler.obtainMessage();
        message.what = 2030;
        message.obj = dialog.chatMessage;
        dialog.activity.uiHandler.sendMessage( message );
        dialog.dismiss();
    }

    final DeleteHistoryChatDlg dialog;
}
