/*
 * Handles the reply to a service list request made from a chat screen. On failure it forwards a
 * non-empty server message to the chat's handler as 1010; on success it parses the services where
 * the callback runs, then on the UI thread loads them into every BuyServiceDlg fragment of the
 * activity that has an adapter.
 */
package com.telvinex.occasion.dlg;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.telvinex.occasion.abs.AbsChatRongSecAct;
import com.telvinex.occasion.model.ServiceItem;
import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.net.ResultCallback;
import com.telvinex.occasion.util.MessageHelper;
import com.telvinex.occasion.util.ServiceHelper;

import java.util.ArrayList;

/**
 * Reply of ServiceHelper.fetchServices: the services go into the list of the BuyServiceDlg shown in the chat.
 */
public final class BuyServiceFetchCallback implements ResultCallback {

    final AbsChatRongSecAct chatAct;

    public BuyServiceFetchCallback(AbsChatRongSecAct chatAct) {
        this.chatAct = chatAct;
    }

    @Override
    public void onResult(boolean success, NetResult result, String data, Object tag) {
        if (!success) {
            // A missing or empty message gives no notice at all.
            if (result != null && !TextUtils.isEmpty(result.getMessage()))
                MessageHelper.postMessage(chatAct.messageHandler, 1010, result.getMessage());
            return;
        }
        final ArrayList<ServiceItem> services = new ArrayList<ServiceItem>();
        ServiceHelper.parseServices(data, services);
        chatAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // getFragments can return null when no fragment has been added.
                if (chatAct.getSupportFragmentManager().getFragments() == null)
                    return;
                for (Fragment f : chatAct.getSupportFragmentManager().getFragments()) {
                    if (f instanceof BuyServiceDlg && ((BuyServiceDlg) f).serviceAdapter != null) {
                        BuyServiceDlg dlg = (BuyServiceDlg) f;
                        // The list is refilled in place, created if missing, and the old selection
                        // is cleared because it may not be among the new services; an empty reply
                        // leaves an empty list.
                        if (dlg.serviceAdapter.items == null)
                            dlg.serviceAdapter.items = new ArrayList<ServiceItem>();
                        dlg.serviceAdapter.items.clear();
                        dlg.serviceAdapter.items.addAll(services);
                        dlg.serviceAdapter.selected = null;
                        dlg.serviceAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }
}
