package com.telvinex.occasion.act;

import android.widget.NumberPicker;

/**
 * Day wheel of BirthdayChoiceAct: when it comes to rest, age and constellation follow the new
 * date.
 */
final class DayScrollListener implements NumberPicker.OnScrollListener {

	private final BirthdayChoiceAct activity;

	DayScrollListener(BirthdayChoiceAct activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChange(NumberPicker view, int scrollState) {
		if (scrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) {
			BirthdayChoiceAct.refreshBirthdayOf(activity, false);
		}
	}
}
