/*
 * Tapping the fourth star calls setRatingEnabled with true, sets stars two to four and clears
 * five. If star1Checked is true, submit counts a rating of 4.
 */
package com.telvinex.occasion.dlg;

import android.view.View;

final class OrderCommentFlag3Listener implements android.view.View.OnClickListener
{

    OrderCommentFlag3Listener( OrderCommentDlg dialog )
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
        dialog.star5Checked = false;
        dialog.updateStars();
    }

    final OrderCommentDlg dialog;
}
