/*
 * Lets the user pick a birthday with three scrolling pickers for year, month and day, and shows
 * the age and constellation that follow from the pick. onCreate seeds the pickers from the
 * session's stored birthday and age, then calls refreshBirthday. refreshBirthday reads all three
 * picker values into the year, month and day fields and redraws both labels. The static
 * refreshBirthdayOf lets other classes in the package run that private refresh; passing true also
 * resizes the day picker to the chosen month.
 */
package com.telvinex.occasion.act;

import android.os.Bundle;
import android.os.Message;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsFragmentAct;
import com.telvinex.occasion.keep.DatePickerView;
import com.telvinex.occasion.util.TimeUtil;

import java.util.Date;

public class BirthdayChoiceAct extends AbsFragmentAct {
	private DatePickerView yearPicker;
	private DatePickerView monthPicker;
	private DatePickerView dayPicker;
	/**
	 * Last values read from the pickers by refreshBirthday; month is 1-based because the month
	 * picker runs from 1 to 12.
	 */
	int year;
	int month;
	int day;
	TextView ageText;
	TextView constellationText;
	private ImageView backButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.act_user_detail_birthday);
		this.backButton = ((ImageView) this.findViewById(R.id.act_detail_birthday_back));
		this.backButton.setOnClickListener(new BirthdayBackListener(this));
		this.ageText = ((TextView) this.findViewById(R.id.detail_birthday_age));
		this.constellationText = ((TextView) this.findViewById(R.id.detail_birthday_constellation));
		final TimeUtil.DateFields date = TimeUtil.toDateFields(System.currentTimeMillis());
		// Latest selectable birth year, so only ages of 18 and over can be picked: with current
		// year Y the year picker spans Y-118 to Y-18.
		int minimum = date.year - 18;
		// The session birthday is scaled by 1000 before it reaches TimeUtil, and the stored age is
		// passed as the second argument.
		int age = TimeUtil.getAge(this.app.userSession.birthday * 1000L, this.app.userSession.age);
		// Without a stored age the picker falls back to the latest allowed year
		if (age <= 0)
			age = 18;
		int month = 1;
		int day = 1;
		// A birthday of 0 means none is stored, so month and day stay at 1 and 1.
		if (this.app.userSession.birthday > 0L) {
			TimeUtil.DateFields d2 = TimeUtil.toDateFields(this.app.userSession.birthday * 1000L);
			month = d2.month;
			day = d2.day;
		}
		this.yearPicker = ((DatePickerView) this.findViewById(R.id.unit_year_month_day_year));
		this.monthPicker = ((DatePickerView) this.findViewById(R.id.unit_year_month_day_month));
		this.dayPicker = ((DatePickerView) this.findViewById(R.id.unit_year_month_day_day));
		this.yearPicker.setFocusable(true);
		this.yearPicker.setFocusableInTouchMode(true);
		this.yearPicker.setMaxValue(minimum);
		this.yearPicker.setMinValue(minimum - 100);
		this.yearPicker.setFormatter(new AgeFormatter(this));
		this.yearPicker.setOnScrollListener(new YearScrollListener(this));
		// The starting year comes from the age, not from the stored birthday: age 18 starts on the
		// top year Y-18.
		this.yearPicker.setValue(date.year - age);
		this.monthPicker.setFocusable(true);
		this.monthPicker.setFocusableInTouchMode(true);
		this.monthPicker.setMaxValue(12);
		this.monthPicker.setMinValue(1);
		this.monthPicker.setFormatter(new MonthFormatter(this));
		this.monthPicker.setOnScrollListener(new MonthScrollListener(this));
		this.monthPicker.setValue(month);
		this.dayPicker.setFocusable(true);
		this.dayPicker.setFocusableInTouchMode(true);
		// The day range is sized from the values the pickers now hold, so a February start gets 28
		// or 29 days before the stored day is applied.
		this.dayPicker.setMaxValue(TimeUtil.getDaysInMonth(this.yearPicker.getCurrentValue(), this.monthPicker.getCurrentValue()));
		this.dayPicker.setMinValue(1);
		this.dayPicker.setFormatter(new DayFormatter(this));
		this.dayPicker.setOnScrollListener(new DayScrollListener(this));
		this.dayPicker.setValue(day);
		// Fills both labels for the first selection and applies the day maximum again.
		this.refreshBirthday(true);
	}

	@Override
	protected void handleMessage(Message msg) {

	}

	static void refreshBirthdayOf(BirthdayChoiceAct act, boolean setDay) {
		act.refreshBirthday(setDay);
	}

	/**
	 * setDay is true when the day range must follow a changed year or month.
	 */
	private void refreshBirthday(boolean setDay) {
		this.year = this.yearPicker.getCurrentValue();
		this.month = this.monthPicker.getCurrentValue();
		this.day = this.dayPicker.getCurrentValue();
		Date date = new Date(this.year, this.month - 1, this.day);
		String dateStr = TimeUtil.getConstellation(date);
		this.constellationText.setText(dateStr);

		TimeUtil.DateFields d = TimeUtil.toDateFields(System.currentTimeMillis());
		// The age is the current year minus the picked year, e.g. Y-20 shows 20, followed by the
		// Chinese unit for years of age.
		this.ageText.setText(new StringBuilder(String.valueOf(d.year - this.year)).append("岁").toString());
		// Moving from March to April this way drops day 31 from the day picker.
		if (setDay)
			this.dayPicker.setMaxValue(TimeUtil.getDaysInMonth(this.year, this.month));
	}
}
