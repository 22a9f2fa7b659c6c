/*
 * Cancel button of the delete-history-chat dialog; it only dismisses the dialog and sends nothing
 * to the activity.
 */
package com.telvinex.occasion.dlg;

import android.view.View;

final class DeleteHistoryChatCancelListener implements android.view.View.OnClickListener
{

    DeleteHistoryChatCancelListener( DeleteHistoryChatDlg dialog )
    {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onClick( View view )
    {
        dialog.dismiss();
    }

    final DeleteHistoryChatDlg dialog;
}
