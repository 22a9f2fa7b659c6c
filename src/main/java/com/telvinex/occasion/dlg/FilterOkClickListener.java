/*
 * Saves the pending gender to preferences and saves the pending ages only when they form a valid
 * range. It then reloads page 1 of the selected home tab and closes.
 */
package com.telvinex.occasion.dlg;

import android.view.View;

import com.telvinex.occasion.util.PrefUtil;

/**
 * Keeps the chosen filter and loads page 1 of the feed with it.
 */
final class FilterOkClickListener implements View.OnClickListener {

    final FragHomeFilterDlg dialog;

    FilterOkClickListener(FragHomeFilterDlg dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        PrefUtil.putInt(dialog.getActivity(), FragHomeFilterDlg.SEX_KEY, dialog.pendingSex);
        // An unset or inverted range, such as min 0, or min 30 with max 25, keeps the previously
        // stored ages.
        if (dialog.pendingAgeMin > 0 && dialog.pendingAgeMax >= dialog.pendingAgeMin) {
            PrefUtil.putInt(dialog.getActivity(), FragHomeFilterDlg.AGE_MIN_KEY, dialog.pendingAgeMin);
            PrefUtil.putInt(dialog.getActivity(), FragHomeFilterDlg.AGE_MAX_KEY, dialog.pendingAgeMax);
        }
        // Without a home fragment the choice is only stored.
        if (dialog.home != null)
            dialog.home.loadFeed(dialog.home.tabStrip.getSelectedTab(), 1);
        dialog.dismiss();
    }
}
