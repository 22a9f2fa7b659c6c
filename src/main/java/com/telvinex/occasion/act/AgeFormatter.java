package com.telvinex.occasion.act;

import android.widget.NumberPicker;

/**
 * Label of the year (birth year) wheel of BirthdayChoiceAct, e.g. "1990年".
 */
final class AgeFormatter implements NumberPicker.Formatter {

	private final BirthdayChoiceAct activity;

	AgeFormatter(BirthdayChoiceAct activity) {
		this.activity = activity;
	}

	@Override
	public String format(int value) {
		return value + "年";
	}
}
