package com.telvinex.occasion.adapter;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.telvinex.occasion.model.AdvItem;

/**
 * A tapped advert (the view's tag): the adapter's listener gets it, or else its link opens in the browser.
 */
final class AdvClickListener implements View.OnClickListener {

    final MainAdvAdapter adapter;

    AdvClickListener(MainAdvAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        AdvItem item = (AdvItem) v.getTag();
        if (item == null)
            return;
        if (adapter.adapterListener != null) {
            adapter.adapterListener.onAdvClick(item);
        } else if (!TextUtils.isEmpty(item.link) && adapter.fragment.getActivity() != null) {
            adapter.fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.link)));
        }
    }
}
