/*
 * Tapping the third star calls setRatingEnabled with true, sets stars two and three and clears
 * four and five. If star1Checked is true, submit counts a rating of 3.
 */
package com.telvinex.occasion.dlg;

import android.view.View;

final class OrderCommentFlag2Listener implements android.view.View.OnClickListener
{

    OrderCommentFlag2Listener( OrderCommentDlg dialog )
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
        dialog.star4Checked = false;
        dialog.star5Checked = false;
        dialog.updateStars();
    }

    final OrderCommentDlg dialog;
}
