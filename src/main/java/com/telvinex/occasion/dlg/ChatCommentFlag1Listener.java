/*
 * Tapping the second star sets checked1 and checked2 and clears the rest, then redraws; the submit
 * listener counts true flags, so this selection submits a rating of 2.
 */
package com.telvinex.occasion.dlg;

import android.view.View;

final class ChatCommentFlag1Listener implements android.view.View.OnClickListener
{

    ChatCommentFlag1Listener( ChatCommentDlg dialog )
    {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onClick( View view )
    {
        dialog.checked1 = true;
        dialog.checked2 = true;
        dialog.checked3 = false;
        dialog.checked4 = false;
        dialog.checked5 = false;
        dialog.refreshRatings();
    }

    final ChatCommentDlg dialog;
}
