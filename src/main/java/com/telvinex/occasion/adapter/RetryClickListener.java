package com.telvinex.occasion.adapter;

import android.view.View;

import com.telvinex.occasion.util.MessageHelper;

final class RetryClickListener implements View.OnClickListener {
	final CommentReceivedAdapter adapter;

	RetryClickListener(CommentReceivedAdapter paramCommentReceivedAdapter) {
		this.adapter = paramCommentReceivedAdapter;
	}

	@Override
	public final void onClick(View paramView) {
		Object localObject = paramView.getTag();
		// The tag is the row's CommentItem. loadingMore is set before posting, so rebinds do not
		// post the request again.
		if (localObject != null) {
			this.adapter.loadingMore = true;
			MessageHelper.postMessage(this.adapter.activity.uiHandler, 1350,
					localObject);
		}
	}
}
