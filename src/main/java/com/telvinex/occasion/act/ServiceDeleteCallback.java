/*
 * Shared reply handling for deleting a service; subclasses choose the released or unreleased list.
 * On the UI thread it clears that list's deleting flag and hides the loading dialog. It then
 * either removes the item and redraws (2470 released, 2460 unreleased) or posts the server message
 * as 1010.
 */
package com.telvinex.occasion.act;

import android.text.TextUtils;

import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.net.ResultCallback;
import com.telvinex.occasion.util.MessageHelper;

/**
 * Reply of delSvc (tag = the ServiceItem): on success the item leaves its list.
 */
abstract class ServiceDeleteCallback implements ResultCallback {

    final ServicesAct activity;
    final boolean released;

    ServiceDeleteCallback(ServicesAct activity, boolean released) {
        this.activity = activity;
        this.released = released;
    }

    @Override
    public void onResult(final boolean success, final NetResult result, String data, final Object tag) {
        activity.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Cleared first, so another delete can start whatever the outcome.
                if (released)
                    activity.deletingReleased = false;
                else
                    activity.deletingUnreleased = false;
                if (activity.loadingDialog != null && activity.loadingDialog.isVisible())
                    activity.loadingDialog.dismiss();
                if (success) {
                    (released ? activity.releasedServices : activity.unreleasedServices).remove(tag);
                    activity.uiHandler.sendEmptyMessage(released ? 2470 : 2460);
                } else if (result != null && !TextUtils.isEmpty(result.getMessage())) {
                    MessageHelper.postMessage(activity.uiHandler, 1010, result.getMessage());
                }
            }
        });
    }
}
