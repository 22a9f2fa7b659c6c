/*
 * Handles taps on a load-more row by marking the adapter as loading and posting the row's tagged
 * item to the uiHandler with code 1350.
 */
package com.telvinex.occasion.adapter;

import android.view.View;

import com.telvinex.occasion.util.MessageHelper;

final class RetryClickListener implements View.OnClickListener {
	final CommentReceivedAdapter adapter;

	RetryClickListener(CommentReceivedAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View view) {
		Object tag = view.getTag();
		// Untagged views are ignored.
		if (tag != null) {
			this.adapter.loadingMore = true;
			MessageHelper.postMessage(this.adapter.activity.uiHandler, 1350,
					tag);
		}
	}
}
