package com.telvinex.occasion.act;

import android.widget.NumberPicker;

/**
 * Label of the day wheel of BirthdayChoiceAct, e.g. "12日".
 */
final class DayFormatter implements NumberPicker.Formatter {

	private final BirthdayChoiceAct activity;

	DayFormatter(BirthdayChoiceAct activity) {
		this.activity = activity;
	}

	@Override
	public String format(int value) {
		return value + "日";
	}
}
