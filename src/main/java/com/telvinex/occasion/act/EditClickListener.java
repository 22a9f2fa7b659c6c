package com.telvinex.occasion.act;

import android.content.Intent;
import android.view.View;

/**
 * "Edit" button of the own detail screen: opens the profile editor.
 */
final class EditClickListener implements View.OnClickListener {

	private final DetailLoginUserAct activity;

	EditClickListener(DetailLoginUserAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, CompileAct.class));
	}
}
