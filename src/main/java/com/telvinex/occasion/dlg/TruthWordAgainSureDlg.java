/*
 * Shows a non-cancelable confirm dialog that holds a pending chat text and its target group, and
 * handles the reply to a network request. On success onResult sends the stored text to groupId
 * through ChatMethod.sendChatText and then posts a sent notice under code 1020. On failure it
 * clears busy and posts the server message under code 1010. Any visible progress dialog is closed
 * first, and this dialog is dismissed after every reply.
 */
package com.telvinex.occasion.dlg;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsChatRongSecAct;
import com.telvinex.occasion.abs.AbsDialogFrag;
import com.telvinex.occasion.net.ResultCallback;
import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.util.MessageHelper;
import android.util.Log;
import com.telvinex.occasion.util.ChatMethod;

public class TruthWordAgainSureDlg extends AbsDialogFrag implements ResultCallback {

    AbsChatRongSecAct activity;
    private View okView, cancelView;
    private TextView titleText;
    ThreadDoingDlg progressDialog = null;
    boolean busy = false;
    /**
     * Chat context supplied by newInstance; of these, onResult uses only groupId.
     */
    int groupId, chaterId, chatType;
    /**
     * Text posted to the group only after the server accepts the request, so nothing reaches the
     * chat on failure.
     */
    String message = "";

    public static TruthWordAgainSureDlg newInstance(AbsChatRongSecAct activity, int groupId, int chaterId, int chatType, String message) {
        TruthWordAgainSureDlg dlg = new TruthWordAgainSureDlg();
        dlg.activity = activity;
        dlg.groupId = groupId;
        dlg.chaterId = chaterId;
        dlg.chatType = chatType;
        dlg.message = message;

        return dlg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setCancelable(false);

        View panel = inflater.inflate(R.layout.dlg_truth_word_again_sure, container, false);

        titleText = (TextView) panel.findViewById(R.id.dlg_select_chater_title);
        okView = panel.findViewById(R.id.dlg_select_chater_ok);
        cancelView = panel.findViewById(R.id.dlg_select_chater_cancel);
        // Fake bold makes the paint draw the title heavier without a bold typeface.
        titleText.getPaint().setFakeBoldText(true);
        cancelView.setOnClickListener(new TruthWordAgainCancelClick(this));
        okView.setOnClickListener(new TruthWordAgainOkClick(this));

        return panel;
    }


    @Override
    public void onResult(boolean success, NetResult netResp, String jServerRet, Object tag) {
        try {
            if (progressDialog != null && progressDialog.isVisible()) {
                progressDialog.dismiss();
            }

            if (success) {
                // Sends before posting the notice: if sendChatText throws, the notice is skipped
                // and the error logged, but the dialog still closes.
                ChatMethod.sendChatText( activity, activity.messageHandler, activity.app, message, groupId);
                MessageHelper.postMessage(activity.messageHandler, 1020, "发送成功");
            } else {
                // Cleared only on failure, since the dialog is dismissed below in either case.
                busy = false;
                if (!TextUtils.isEmpty(netResp.getMessage())) {
                    MessageHelper.postMessage(activity.messageHandler, 1010, netResp.getMessage());
                }
            }
        } catch (Exception e) {
            Log.e("occasion", "TruthWordAgainSureDlg : onNetFetched : " + e.getMessage());
        }
        // Placed after the try, so the dialog closes even when handling the reply throws.
        dismiss();
    }
}
