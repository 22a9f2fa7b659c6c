/*
 * Tapping the fifth star calls setRatingEnabled with true and sets stars two to five. If
 * star1Checked is also true, submit counts the highest rating, 5.
 */
package com.telvinex.occasion.dlg;

import android.view.View;

final class OrderCommentFlag4Listener implements android.view.View.OnClickListener
{

    OrderCommentFlag4Listener( OrderCommentDlg dialog )
    {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onClick( View view )
    {
        OrderCommentDlg.setRatingEnabled( dialog, true );
        dialog.star2Checked = true;
        dialog.star3Checked = true;
        dialog.star4Checked = true;
        dialog.star5Checked = true;
        dialog.updateStars();
    }

    final OrderCommentDlg dialog;
}
