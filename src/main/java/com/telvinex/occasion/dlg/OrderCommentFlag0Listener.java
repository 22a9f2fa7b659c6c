/*
 * Tapping the first star calls setRatingEnabled with true and clears stars two to five, then
 * redraws. star1Checked is not assigned here, so the rating submitted later depends on its current
 * value.
 */
package com.telvinex.occasion.dlg;

import android.view.View;

final class OrderCommentFlag0Listener implements android.view.View.OnClickListener
{

    OrderCommentFlag0Listener( OrderCommentDlg dialog )
    {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onClick( View view )
    {
        OrderCommentDlg.setRatingEnabled( dialog, true );
        dialog.star2Checked = false;
        dialog.star3Checked = false;
        dialog.star4Checked = false;
        dialog.star5Checked = false;
        dialog.updateStars();
    }

    final OrderCommentDlg dialog;
}
