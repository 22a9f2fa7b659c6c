/*
 * Two-button dialog about one chat message. newInstance keeps the hosting activity and the item,
 * cast to ChatMessage. onCreateView inflates dlg_select_delete, bolds the title, and attaches
 * DeleteHistoryChatCancelListener and DeleteHistoryChatConfirmListener, each built with this
 * dialog so it can reach activity and chatMessage.
 */
package com.telvinex.occasion.dlg;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsDialogFrag;
import com.telvinex.occasion.abs.AbsFragmentAct;
import com.telvinex.occasion.model.ChatMessage;

public class DeleteHistoryChatDlg extends AbsDialogFrag
{
    ///////////////////////////////////////////////////
    AbsFragmentAct activity;

    ///////////////////////////////////////////////////
    ChatMessage chatMessage;

    ///////////////////////////////////////////////////
    private TextView titleView;
    private View okButton;
    private View cancelButton;

    public static DeleteHistoryChatDlg newInstance(AbsFragmentAct act, Object itemMsg)
    {
        DeleteHistoryChatDlg dlg = new DeleteHistoryChatDlg();
        dlg.activity = act;
        // A non-ChatMessage item throws ClassCastException here, at creation. A null item is kept
        // as null.
        dlg.chatMessage = (ChatMessage) itemMsg;
        return dlg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so only the two buttons' listeners are left to act on it.
        setCancelable(false);

        View view = inflater.inflate(R.layout.dlg_select_delete, container, false);
        titleView = (TextView)view.findViewById(R.id.dlg_select_chater_title);
        okButton = view.findViewById(R.id.dlg_select_chater_ok);
        cancelButton = view.findViewById(R.id.dlg_select_chater_cancel);

        // setFakeBoldText makes the paint draw bold text without needing a bold typeface.
        titleView.getPaint().setFakeBoldText(true);

        cancelButton.setOnClickListener(new DeleteHistoryChatCancelListener(this));
        okButton.setOnClickListener(new DeleteHistoryChatConfirmListener(this));

        return view;
    }
}
