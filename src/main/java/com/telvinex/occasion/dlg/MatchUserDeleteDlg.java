/*
 * Shows a non-cancelable two-button dialog from the dlg_match_user_delete layout with a bold
 * title. Because back presses and outside touches are ignored, closing is left to the handlers on
 * the ok and cancel views. Those handlers are MatchUserDeleteOkClick and
 * MatchUserDeleteCancelClick, and each receives this dialog.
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

/**
 * 删除匹配用户
 */
public class MatchUserDeleteDlg extends AbsDialogFrag {

    private View cancelView, okView;
    private TextView titleText;
    /**
     * Host activity, set only by newInstance; nothing in this class reads it.
     */
    AbsFragmentAct activity;

    public static MatchUserDeleteDlg newInstance(AbsFragmentAct activity) {
        MatchUserDeleteDlg dlg = new MatchUserDeleteDlg();
        dlg.activity = activity;
        return dlg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setCancelable(false);

        View panel = inflater.inflate(R.layout.dlg_match_user_delete, container, false);

        titleText = (TextView) panel.findViewById(R.id.dlg_match_user_delete_title);
        okView = panel.findViewById(R.id.dlg_match_user_delete_ok);
        cancelView = panel.findViewById(R.id.dlg_match_user_delete_cancel);
        // Fake bold makes the paint draw the title heavier without needing a bold typeface.
        titleText.getPaint().setFakeBoldText(true);
        cancelView.setOnClickListener(new MatchUserDeleteCancelClick(this));
        okView.setOnClickListener(new MatchUserDeleteOkClick(this));

        return panel;
    }

}
