package com.telvinex.occasion.act;

import android.content.Intent;
import android.view.View;

/**
 * Birthday row of CompileAct: opens BirthdayChoiceAct (request 1; it returns "time", "age" and
 * "constellation").
 */
final class InfoClickListener implements View.OnClickListener {

	private final CompileAct activity;

	InfoClickListener(CompileAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivityForResult(new Intent(activity, BirthdayChoiceAct.class), 1);
	}
}
