/*
 * Tapping the first star sets only checked1 and clears the other four, then redraws; the submit
 * listener counts true flags, so this selection submits a rating of 1.
 */
package com.telvinex.occasion.dlg;

import android.view.View;

final class ChatCommentFlag0Listener implements android.view.View.OnClickListener
{

    ChatCommentFlag0Listener( ChatCommentDlg dialog )
    {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onClick( View view )
    {
        dialog.checked1 = true;
        dialog.checked2 = false;
        dialog.checked3 = false;
        dialog.checked4 = false;
        dialog.checked5 = false;
        dialog.refreshRatings();
    }

    final ChatCommentDlg dialog;
}
