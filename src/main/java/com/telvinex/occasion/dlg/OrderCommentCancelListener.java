/*
 * Cancel button of the order comment dialog; it just dismisses the dialog without sending
 * anything.
 */
package com.telvinex.occasion.dlg;

import android.view.View;

final class OrderCommentCancelListener implements android.view.View.OnClickListener
{

    OrderCommentCancelListener( OrderCommentDlg dialog )
    {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onClick( View view )
    {
        dialog.dismiss();
    }

    final OrderCommentDlg dialog;
}
