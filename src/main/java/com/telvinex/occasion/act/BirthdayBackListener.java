package com.telvinex.occasion.act;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.Calendar;

/**
 * Back button of BirthdayChoiceAct: returns the picked birthday to CompileAct ("time" in seconds,
 * "age" and "constellation" as shown) and closes the screen.
 */
final class BirthdayBackListener implements View.OnClickListener {

	private final BirthdayChoiceAct activity;

	BirthdayBackListener(BirthdayChoiceAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		BirthdayChoiceAct.refreshBirthdayOf(activity, false);
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(activity.year, activity.month - 1, activity.day);
		Intent data = new Intent();
		data.putExtra("time", calendar.getTimeInMillis() / 1000L);
		data.putExtra("age", activity.ageText.getText().toString());
		data.putExtra("constellation", activity.constellationText.getText().toString());
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
}
