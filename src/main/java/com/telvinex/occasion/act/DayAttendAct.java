/*
 * Shows the daily sign-in reward from the AttendInfo passed as the intent's item extra: today's
 * coins, the streak of consecutive login days and tomorrow's coins. Without that extra it shows a
 * toast and closes. Each sentence is built as prefix, number padded by two spaces, and suffix,
 * with colored spans so only the number stands out.
 */
package com.telvinex.occasion.act;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsFragmentAct;
import com.telvinex.occasion.model.AttendInfo;
import com.telvinex.occasion.util.AppUtil;

public class DayAttendAct extends AbsFragmentAct {
	/**
	 * Reward data from the intent; stays null when the extra is missing.
	 */
	public AttendInfo attendItem = null;

	@Override
	protected void handleMessage(Message msg) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView(R.layout.act_day_attend);

		this.attendItem = (AttendInfo) this.getIntent().getSerializableExtra("item");
		if (this.attendItem == null) {
			AppUtil.showToastCenter(this, "签到获取的数据为空", Toast.LENGTH_LONG);
			// finish only takes effect after onCreate returns, so the else branch is what keeps
			// the views from being filled from a null item.
			this.finish();
		} else {
			((TextView) this.findViewById(R.id.act_day_attend_money_today)).setText(Integer.toString(this.attendItem.todayCoins));

			TextView daysView = (TextView) this.findViewById(R.id.act_day_attend_day);
			// start is the index just past the padded number, e.g. 5 days gives the 6-character
			// prefix plus 5 characters, so 11.
			String days = "  " + this.attendItem.days + "  ";
			String content = new StringBuilder(String.valueOf("您已连续登录")).append(days).append("天").toString();
			int start = "您已连续登录".length() + days.length();
			SpannableString spannableString = new SpannableString(content);
			// The three spans together cover the whole text.
			spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, "您已连续登录".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Only the padded number is drawn in the gold color.
			spannableString.setSpan(new ForegroundColorSpan(Color.rgb(251, 213, 93)), "您已连续登录".length(), start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), start, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			daysView.setText(spannableString);

			TextView tomorrowDaysView = (TextView) this.findViewById(R.id.act_day_attend_money_tomorrow);
			String tomorrow = "  " + this.attendItem.tomorrowCoins + "  ";
			String content2 = new StringBuilder(String.valueOf("明天继续登录就能获得")).append(tomorrow).append("氧气币").toString();
			// Same layout with a 10-character prefix, e.g. 20 coins gives 10 + 6 = 16; the number
			// is drawn in green.
			int start2 = "明天继续登录就能获得".length() + tomorrow.length();
			SpannableString spannableString2 = new SpannableString(content2);
			spannableString2.setSpan(new ForegroundColorSpan(Color.WHITE), 0, "明天继续登录就能获得".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString2.setSpan(new ForegroundColorSpan(Color.rgb(1, 191, 142)), "明天继续登录就能获得".length(), start2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString2.setSpan(new ForegroundColorSpan(Color.WHITE), start2, content2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tomorrowDaysView.setText(spannableString2);
			this.findViewById(R.id.act_day_attend_continue).setOnClickListener(new ContinueClickListener(this));
		}
	}
}
