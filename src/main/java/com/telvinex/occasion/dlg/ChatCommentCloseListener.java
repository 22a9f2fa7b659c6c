/*
 * Closes the chat comment dialog after queuing empty message 1280 on the chat activity's handler,
 * so the activity gets the message even though the dialog is dismissed right after.
 */
package com.telvinex.occasion.dlg;

import android.view.View;

final class ChatCommentCloseListener implements android.view.View.OnClickListener
{

    ChatCommentCloseListener( ChatCommentDlg dialog )
    {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onClick( View view )
    {
        dialog.chatActivity.messageHandler.sendEmptyMessage( 1280 );
        dialog.dismiss();
    }

    final ChatCommentDlg dialog;
}
