/*
 * Fills the address form from a getAddr reply. The whole body is posted to uiHandler, so the
 * EditTexts are only touched on that handler's thread. It first sends 1250, then either copies
 * name, mobile and address from the reply's data or shows the server's message.
 */
package com.telvinex.occasion.act;

import android.text.TextUtils;

import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.net.ResultCallback;
import com.telvinex.occasion.util.JsonParser;
import com.telvinex.occasion.util.MessageHelper;

/**
 * Reply of getAddr: data.{name, mobile, address} fill the form.
 */
final class AddressFetchCallback implements ResultCallback {

    final ShouhuoAddressAct activity;

    AddressFetchCallback(ShouhuoAddressAct activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(final boolean success, final NetResult result, final String data, Object tag) {
        activity.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Sent on success and on failure alike, before the outcome is checked.
                activity.uiHandler.sendEmptyMessage(1250);
                if (success) {
                    activity.persionEdit.setText(JsonParser.getStringValueFromData("name", data));
                    activity.mobileEdit.setText(JsonParser.getStringValueFromData("mobile", data));
                    activity.addrEdit.setText(JsonParser.getStringValueFromData("address", data));
                } else if (result != null && !TextUtils.isEmpty(result.getMessage())) {
                    MessageHelper.postMessage(activity.uiHandler, 1010, result.getMessage());
                }
            }
        });
    }
}
