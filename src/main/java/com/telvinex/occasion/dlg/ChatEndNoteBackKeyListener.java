/*
 * Key handler for the chat-end note dialog. The back key finishes the whole chat activity and
 * returns true to mark the key as consumed. Every other key returns false, so the dialog's normal
 * key handling still runs.
 */
package com.telvinex.occasion.dlg;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class ChatEndNoteBackKeyListener implements android.content.DialogInterface.OnKeyListener
{

    ChatEndNoteBackKeyListener( ChatEndNoteDlg dialog )
    {
        super();
        this.dialog = dialog;
    }

    @Override
    public final boolean onKey( DialogInterface dialogInterface, int keyCode, KeyEvent event )
    {
        boolean flag = false;
        // Back key leaves the chat screen
        if ( keyCode == KeyEvent.KEYCODE_BACK )
        {
            dialog.chatActivity.finish();
            flag = true;
        }
        else
        {
            flag = false;
        }
        return flag;
    }

    final ChatEndNoteDlg dialog;
}
