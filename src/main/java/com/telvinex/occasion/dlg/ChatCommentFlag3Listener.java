/*
 * Tapping the fourth star sets checked1 to checked4 and clears checked5, then redraws; the submit
 * listener counts true flags, so this selection submits a rating of 4.
 */
package com.telvinex.occasion.dlg;

import android.view.View;

final class ChatCommentFlag3Listener implements android.view.View.OnClickListener
{

    ChatCommentFlag3Listener( ChatCommentDlg dialog )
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
        dialog.checked4 = true;
        dialog.checked5 = false;
        dialog.refreshRatings();
    }

    final ChatCommentDlg dialog;
}
