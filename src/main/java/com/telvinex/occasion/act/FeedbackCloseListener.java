/*
 * Closes the feedback screen by finishing its activity when the attached view is clicked.
 */
package com.telvinex.occasion.act;

import android.view.View;

final class FeedbackCloseListener implements View.OnClickListener {

	final FeedbackAct activity;

	FeedbackCloseListener(FeedbackAct actv) {
		this.activity = actv;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}

}
