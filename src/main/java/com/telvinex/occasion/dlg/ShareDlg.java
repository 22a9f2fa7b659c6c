/*
 * Shows a non-cancelable dialog with close and confirm images and handles the reply to a share
 * request tagged shareRequest. On success it reads data.urlPath from the JSON reply. If that
 * yields a non-empty URL, the dialog dismisses itself and sends the URL to the host activity's
 * uiHandler with what set to 2040. On failure it posts the server message under code 1010 and
 * stays open.
 */
package com.telvinex.occasion.dlg;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsDialogFrag;
import com.telvinex.occasion.abs.AbsFragmentAct;
import com.telvinex.occasion.net.ResultCallback;
import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.util.MessageHelper;
import com.telvinex.occasion.util.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareDlg extends AbsDialogFrag implements ResultCallback {
    /**
     * Tag value matched in onResult; replies carrying any other tag are ignored.
     */
    final private int shareRequest = 1;
    private ImageView sureView, closeView;
    AbsFragmentAct activity;
    /**
     * Set only when the reply's data object contains urlPath.
     */
    private String shareUrl;
    /**
     * Closed on any tagged reply if it is set and showing.
     */
    ThreadDoingDlg progressDialog;

    public static ShareDlg newInstance(AbsFragmentAct activity) {
        ShareDlg dlg = new ShareDlg();
        dlg.activity = activity;
        return dlg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setCancelable(false);

        View panel = inflater.inflate(R.layout.dlg_share, container, false);

        closeView = (ImageView) panel.findViewById(R.id.dlg_share_close);
        sureView = (ImageView) panel.findViewById(R.id.dlg_share_sure);

        closeView.setOnClickListener(new ShareCloseClick(this));
        sureView.setOnClickListener(new ShareSureClick(this));

        return panel;
    }

    @Override
    public void onResult(boolean success, NetResult netResp, String jServerRet, Object tag) {
        try {
            // Needed because the switch unboxes the tag, which would throw on null.
            if (tag != null) {
                if (progressDialog != null && progressDialog.isVisible()) {
                    progressDialog.dismiss();
                }

                switch ((Integer) tag) {
                    case shareRequest:
                        if (success) {
                            // An empty reply body skips parsing and leaves the dialog open with no
                            // notice.
                            if (!TextUtils.isEmpty(jServerRet)) {
                                try {
                                    DebugLog.debug("occasion",
                                            "ParseMethod : parseRegister : "
                                                    + jServerRet);
                                    JSONObject json = new JSONObject(jServerRet);

                                    // getJSONObject throws JSONException when data is absent,
                                    // which lands in the catch below. The has check keeps
                                    // getString from throwing when urlPath is missing.
                                    JSONObject jData = json.getJSONObject("data");
                                    if (jData != null && jData.has("urlPath")) {
                                        shareUrl = jData.getString("urlPath");
                                    }
                                } catch (JSONException e) {
                                    Log.e("occasion",
                                            "ParseMethod : parseRegister : "
                                                    + e.getMessage());
                                } catch (Exception e) {
                                    Log.e("occasion",
                                            "ParseMethod : parseRegister : "
                                                    + e.getMessage());
                                }
                                // Only a non-empty URL closes the dialog and forwards it;
                                // otherwise the dialog stays up silently.
                                if (shareUrl != null && shareUrl.length() > 0) {
                                    dismiss();
                                    // obtainMessage returns a Message already targeted at
                                    // uiHandler; what 2040 and obj carry the URL to the activity.
                                    Message message = activity.uiHandler.obtainMessage();
                                    message.what = 2040;
                                    message.obj = shareUrl;
                                    activity.uiHandler.sendMessage(message);
                                }
                            }

                        } else {
                            if (!TextUtils.isEmpty(netResp.getMessage())) {
                                MessageHelper.postMessage(activity.uiHandler, 1010, netResp.getMessage());
                            }
                        }
                        break;
                }

            }
        } catch (Exception e) {
            DebugLog.debug("occasion",
                    "BuyDlg : onNetFetched : " + e.getMessage());
        }
    }


}
