/*
 * Handles clicks on a comment row's comment view: if the clicked view carries a tag, it posts that
 * tag to the owning activity's handler with code 1030.
 */
package com.telvinex.occasion.adapter;

import android.view.View;

import com.telvinex.occasion.util.MessageHelper;

final class CommentClickListener implements View.OnClickListener {

	final CommentSentAdapter adapter;

	CommentClickListener(CommentSentAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		Object what = v.getTag();
		if (what != null) {
			MessageHelper.postMessage(this.adapter.activity.uiHandler, 1030, what);
		}
	}

}
