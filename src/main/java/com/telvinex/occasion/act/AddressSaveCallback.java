/*
 * Handles the saveAddr reply: 1250 is sent first whatever the outcome. Success posts a short toast
 * and closes the screen; failure posts the server's message as a long toast.
 */
package com.telvinex.occasion.act;

import android.text.TextUtils;

import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.net.ResultCallback;
import com.telvinex.occasion.util.MessageHelper;

/**
 * Reply of saveAddr: on success a toast and the screen closes.
 */
final class AddressSaveCallback implements ResultCallback {

    final ShouhuoAddressAct activity;

    AddressSaveCallback(ShouhuoAddressAct activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success, NetResult result, String data, Object tag) {
        activity.uiHandler.sendEmptyMessage(1250);
        if (success) {
            MessageHelper.postMessage(activity.uiHandler, 1020, "保存成功");
            activity.finish();
        } else if (result != null && !TextUtils.isEmpty(result.getMessage())) {
            MessageHelper.postMessage(activity.uiHandler, 1010, result.getMessage());
        }
    }
}
