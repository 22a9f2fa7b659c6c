/*
 * Handles clicks on the load-more row's retry view: if the view carries a tag, it sets the
 * adapter's retrying flag and posts that tag with code 1340.
 */
package com.telvinex.occasion.adapter;

import android.view.View;

import com.telvinex.occasion.util.MessageHelper;

final class MoreRetryListener implements View.OnClickListener {

	final CommentSentAdapter adapter;

	MoreRetryListener(CommentSentAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		Object what = v.getTag();
		if (what != null) {
			this.adapter.retrying = true;
			MessageHelper.postMessage(this.adapter.activity.uiHandler, 1340, what);
		}
	}

}
