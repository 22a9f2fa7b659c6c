package com.telvinex.occasion.act;

import android.widget.NumberPicker;

/**
 * Label of the month wheel of BirthdayChoiceAct, e.g. "12月".
 */
final class MonthFormatter implements NumberPicker.Formatter {

	private final BirthdayChoiceAct activity;

	MonthFormatter(BirthdayChoiceAct activity) {
		this.activity = activity;
	}

	@Override
	public String format(int value) {
		return value + "月";
	}
}
