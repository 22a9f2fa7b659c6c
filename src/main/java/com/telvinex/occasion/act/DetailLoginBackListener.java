package com.telvinex.occasion.act;

import android.view.View;

/**
 * Back button of the own detail screen.
 */
final class DetailLoginBackListener implements View.OnClickListener {

	private final DetailLoginUserAct activity;

	DetailLoginBackListener(DetailLoginUserAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
