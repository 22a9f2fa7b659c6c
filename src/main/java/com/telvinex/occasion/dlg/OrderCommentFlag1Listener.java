/*
 * Tapping the second star calls setRatingEnabled with true, sets star two and clears three to
 * five. If star1Checked is true, submit counts a rating of 2.
 */
package com.telvinex.occasion.dlg;

import android.view.View;

final class OrderCommentFlag1Listener implements android.view.View.OnClickListener
{

    OrderCommentFlag1Listener( OrderCommentDlg dialog )
    {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onClick( View view )
    {
        OrderCommentDlg.setRatingEnabled( dialog, true );
        dialog.star2Checked = true;
        dialog.star3Checked = false;
        dialog.star4Checked = false;
        dialog.star5Checked = false;
        dialog.updateStars();
    }

    final OrderCommentDlg dialog;
}
