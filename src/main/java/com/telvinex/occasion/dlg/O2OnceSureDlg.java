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
import com.telvinex.occasion.net.NetCallback;
import com.telvinex.occasion.net.NetResponse;
import com.telvinex.occasion.util.HandlerUtil;
import com.telvinex.occasion.util.Logger;

/**
 * Confirmation dialog. Whatever the server answers, onNetFetched closes the progress dialog and
 * then this one.
 */
public class O2OnceSureDlg extends AbsDialogFrag implements NetCallback {

    AbsChatRongSecAct activity;
    private View okView, cancelView;
    ThreadDoingDlg progressDialog = null;
    /**
     * Cleared only on failure. After success the dialog is dismissed anyway.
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
    public void onNetFetched(boolean success, NetResponse netResp, String jServerRet, Object tag) {
        try {
            // The progress dialog may never have been shown or may already be hidden.
            if (progressDialog != null && progressDialog.isVisible()) {
                progressDialog.dismiss();
            }

            if (success) {
                HandlerUtil.sendMessage(activity.handler, 1020, "申请成功");
            } else {
                // A failure with an empty error message reports nothing, but the dialog still
                // closes.
                busy = false;
                if (!TextUtils.isEmpty(netResp.getErrorMessage())) {
                    HandlerUtil.sendMessage(activity.handler, 1010, netResp.getErrorMessage());
                }
            }
        } catch (Exception e) {
            Logger.error("occasion", "TruthWordSureDlg : onNetFetched : " + e.getMessage());
        }
        // This sits outside the try, so the dialog closes even when handling the response throws.
        dismiss();
    }
}
