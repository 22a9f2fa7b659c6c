package com.telvinex.occasion.act;

import android.widget.NumberPicker;

/**
 * Month wheel of BirthdayChoiceAct: when it comes to rest, age and constellation follow the new
 * date and the day wheel is fitted to the month's length.
 */
final class MonthScrollListener implements NumberPicker.OnScrollListener {

	private final BirthdayChoiceAct activity;

	MonthScrollListener(BirthdayChoiceAct activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChange(NumberPicker view, int scrollState) {
		if (scrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) {
			BirthdayChoiceAct.refreshBirthdayOf(activity, true);
		}
	}
}
