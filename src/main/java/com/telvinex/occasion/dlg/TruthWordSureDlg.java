/*
 * Shows a non-cancelable confirm dialog with a bold title and ok/cancel views, and handles one
 * network reply. The reply handling closes any visible progress dialog. It then posts a fixed text
 * saying the request was submitted and is pending under code 1020 on success, or the server
 * message under code 1010 on failure. Finally it dismisses the dialog.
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

public class TruthWordSureDlg extends AbsDialogFrag implements ResultCallback {

    AbsChatRongSecAct activity;
    private View okView, cancelView;
    private TextView titleText;
    /**
     * Closed when a reply arrives, but only if it is set and currently showing.
     */
    ThreadDoingDlg progressDialog = null;
    /**
     * onResult clears this only on failure; after a success it stays set.
     */
    boolean busy = false;

    public static TruthWordSureDlg newInstance(AbsChatRongSecAct activity) {
        TruthWordSureDlg dlg = new TruthWordSureDlg();
        dlg.activity = activity;
        return dlg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setCancelable(false);

        View panel = inflater.inflate(R.layout.dlg_truth_word_sure, container, false);

        titleText = (TextView) panel.findViewById(R.id.dlg_select_chater_title);
        okView = panel.findViewById(R.id.dlg_select_chater_ok);
        cancelView = panel.findViewById(R.id.dlg_select_chater_cancel);
        // Fake bold draws the title heavier through the paint instead of a bold typeface.
        titleText.getPaint().setFakeBoldText(true);
        cancelView.setOnClickListener(new TruthWordCancelClick(this));
        okView.setOnClickListener(new TruthWordOkClick(this));

        return panel;
    }


    @Override
    public void onResult(boolean success, NetResult netResp, String jServerRet, Object tag) {
        try {
            if (progressDialog != null && progressDialog.isVisible()) {
                progressDialog.dismiss();
            }

            if (success) {
                MessageHelper.postMessage(activity.messageHandler, 1020, "申请成功，请等待");
            } else {
                busy = false;
                // An empty server message posts nothing, but the dialog still closes below.
                if (!TextUtils.isEmpty(netResp.getMessage())) {
                    MessageHelper.postMessage(activity.messageHandler, 1010, netResp.getMessage());
                }
            }
        } catch (Exception e) {
            Log.e("occasion", "TruthWordSureDlg : onNetFetched : " + e.getMessage());
        }
        // Outside the try, so the dialog closes even if posting the result throws.
        dismiss();
    }
}
