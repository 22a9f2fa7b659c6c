/*
 * Tapping the third star sets checked1 to checked3 and clears the last two, then redraws; the
 * submit listener counts true flags, so this selection submits a rating of 3.
 */
package com.telvinex.occasion.dlg;

import android.view.View;

final class ChatCommentFlag2Listener implements android.view.View.OnClickListener
{

    ChatCommentFlag2Listener( ChatCommentDlg dialog )
    {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onClick( View view )
    {
        dialog.checked1 = true;
        dialog.checked2 = true;
        dialog.checked3 = true;
        dialog.checked4 = false;
        dialog.checked5 = false;
        dialog.refreshRatings();
    }

    final ChatCommentDlg dialog;
}
