/*
 * Tapping the fifth star sets all five flags, then redraws; the submit listener counts true flags,
 * so this selection submits the highest rating, 5.
 */
package com.telvinex.occasion.dlg;

import android.view.View;

final class ChatCommentFlag4Listener implements android.view.View.OnClickListener
{

    ChatCommentFlag4Listener( ChatCommentDlg dialog )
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
        dialog.checked5 = true;
        dialog.refreshRatings();
    }

    final ChatCommentDlg dialog;
}
