/*
 * Shows a non-cancelable ok/cancel dialog and handles the reply to a network request, reporting to
 * the host activity's messageHandler. onResult first closes any visible progress dialog. It then
 * posts a fixed success text under code 1020, or the server message under code 1010, and dismisses
 * this dialog whatever the outcome.
 */
package com.telvinex.occasion.dlg;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsChatRongSecAct;
import com.telvinex.occasion.abs.AbsDialogFrag;
import com.telvinex.occasion.net.ResultCallback;
import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.util.MessageHelper;
import android.util.Log;

public class O2OnceSureDlg extends AbsDialogFrag implements ResultCallback {

    AbsChatRongSecAct activity;
    private View okView, cancelView;
    /**
     * Progress dialog to close when a reply arrives; it is closed only if it is set and currently
     * showing.
     */
    ThreadDoingDlg progressDialog = null;
    /**
     * onResult clears this flag only on failure, so after a success it stays set.
     */
    boolean busy = false;

    public static O2OnceSureDlg newInstance(AbsChatRongSecAct activity) {
        O2OnceSureDlg dlg = new O2OnceSureDlg();
        dlg.activity = activity;
        return dlg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setCancelable(false);

        View panel = inflater.inflate(R.layout.dlg_o2_once_sure, container, false);
        okView = panel.findViewById(R.id.dlg_select_once_ok);
        cancelView = panel.findViewById(R.id.dlg_select_once_cancel);
        cancelView.setOnClickListener(new O2OnceSureCancelClick(this));
        okView.setOnClickListener(new O2OnceSureOkClick(this));

        return panel;
    }

    @Override
    public void onResult(boolean success, NetResult netResp, String jServerRet, Object tag) {
        try {
            if (progressDialog != null && progressDialog.isVisible()) {
                progressDialog.dismiss();
            }

            if (success) {
                MessageHelper.postMessage(activity.messageHandler, 1020, "申请成功");
            } else {
                busy = false;
                // A failed reply with an empty message posts nothing, yet the dialog still closes.
                if (!TextUtils.isEmpty(netResp.getMessage())) {
                    MessageHelper.postMessage(activity.messageHandler, 1010, netResp.getMessage());
                }
            }
        } catch (Exception e) {
            Log.e("occasion", "TruthWordSureDlg : onNetFetched : " + e.getMessage());
        }
        // Placed after the try, so the dialog closes even if handling the reply throws.
        dismiss();
    }
}
