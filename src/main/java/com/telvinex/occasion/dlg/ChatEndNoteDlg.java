/*
 * Note shown at the end of a chat. It inflates dlg_chat_end_note over a transparent window
 * background, is not cancelable, and installs ChatEndNoteBackKeyListener as the dialog's key
 * listener, so key presses such as back reach that listener.
 */
package com.telvinex.occasion.dlg;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsChatRongSecAct;
import com.telvinex.occasion.abs.AbsDialogFrag;

public class ChatEndNoteDlg extends AbsDialogFrag
{
    ///////////////////////////////////////////////////
    AbsChatRongSecAct chatActivity;

    /**
     * chatActivity is set only here.
     */
    public static ChatEndNoteDlg newInstance(AbsChatRongSecAct chatActivity)    {
        ChatEndNoteDlg endNoteDlg = new ChatEndNoteDlg();
        endNoteDlg.chatActivity = chatActivity;
        return endNoteDlg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)    {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so back and outside touches do not close it by default. The key listener
        // set next gets the key events first.
        setCancelable(false);

        getDialog().setOnKeyListener(new ChatEndNoteBackKeyListener(this));

        View view = inflater.inflate(R.layout.dlg_chat_end_note, container, false);

        return view;
    }

}
