/*
 * Lets the user pick one of four time spans for chatting with a given user and confirm the
 * purchase. onCreateView blurs the background from the user's portrait and hands this dialog to a
 * listener class for each option and for OK and close. It then clicks the half-hour option so the
 * dialog opens on that choice. The purchase reply arrives in onResult: on success it parses the
 * returned profile into the same UserInfo, posts a success text, opens a private chat and closes.
 * On failure it shows the server message and re-enables OK.
 */
package com.telvinex.occasion.dlg;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsDialogFrag;
import com.telvinex.occasion.abs.AbsFragmentAct;
import com.telvinex.occasion.chat.ChatManager;
import com.telvinex.occasion.model.UserInfo;
import com.telvinex.occasion.net.ResultCallback;
import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.util.MessageHelper;
import com.telvinex.occasion.util.JsonParser;
import android.util.Log;
import com.telvinex.occasion.util.ViewUtil;

public class BuyTimeExDlg extends AbsDialogFrag implements ResultCallback {

	public static BuyTimeExDlg newInstance(final AbsFragmentAct act, final UserInfo user) {
		final BuyTimeExDlg dlg = new BuyTimeExDlg();
		dlg.activity = act;
		dlg.user = user;
		return dlg;
	}

	AbsFragmentAct activity;

	ThreadDoingDlg progressDlg = null;
	UserInfo user = null;

	/**
	 * Minutes and price both default to 30, matching the half-hour option that onCreateView clicks
	 * on opening.
	 */
	int selectedMinutes = 30;// 默认选中
	// 消费价格
	int price = 30;

	TextView halfHourBtn;
	TextView oneHourBtn;
	TextView oneDayBtn;
	TextView threeDayBtn;

	TextView halfHourNote;
	TextView oneHourNote;
	TextView oneDayNote;
	TextView threeDayNote;

	ImageView okView;
	private ImageView closeView;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
		// activity and user must already be set by newInstance, since both are dereferenced here
		// before the layout is inflated.
		ViewUtil.blurBackground(activity, activity.app.userSession.blurPath, user.portraitPath, false);
		final View v = inflater.inflate(R.layout.dlg_buy_time_ex, container, false);
		closeView = (ImageView) v.findViewById(R.id.dlg_buy_time_close);
		halfHourBtn = (TextView) v.findViewById(R.id.dlg_buy_time_half_hour_btn);
		halfHourNote = (TextView) v.findViewById(R.id.dlg_buy_time_half_hour_note);
		oneHourBtn = (TextView) v.findViewById(R.id.dlg_buy_time_one_hour_btn);
		oneHourNote = (TextView) v.findViewById(R.id.dlg_buy_time_one_hour_note);
		oneDayBtn = (TextView) v.findViewById(R.id.dlg_buy_time_one_day_btn);
		oneDayNote = (TextView) v.findViewById(R.id.dlg_buy_time_one_day_note);

		threeDayBtn = (TextView) v.findViewById(R.id.dlg_buy_time_three_day_btn);
		threeDayNote = (TextView) v.findViewById(R.id.dlg_buy_time_three_day_note);
		okView = (ImageView) v.findViewById(R.id.dlg_buy_time_ok);
		
	
		
	
		closeView.setOnClickListener( new BuyTimeCloseListener(this));
		halfHourBtn.setOnClickListener(new BuyTimeHalfHourListener(this));
		oneHourBtn.setOnClickListener(new BuyTimeOneHourListener(this));
		oneDayBtn.setOnClickListener(new BuyTimeOneDayListener(this));
		threeDayBtn.setOnClickListener(new BuyTimeThreeDayListener(this));
		okView.setOnClickListener(new BuyTimeOkListener(this));
		// Runs the half-hour listener once, so that choice takes effect before the user touches
		// anything.
		halfHourBtn.performClick();
		return v;
	}

	

	@Override
	public void onResult(final boolean success, final NetResult nr, final String result, final Object data) {
		try {
			// The progress dialog is closed first, whatever the outcome; it is null when no
			// request was started with one.
			if (progressDlg != null && progressDlg.isVisible()) {
				progressDlg.dismiss();
			}

			if (success) {
				// Parses into the existing user object, so the chat started below sees the updated
				// fields.
				JsonParser.parsePersonInfo(result, user);

				MessageHelper.postMessage(activity.uiHandler, 1010, activity.getString(R.string.text_succ_buy_time));
				ChatManager.getInstance(activity).startPrivateChat(activity, user, user.userName);
           
				dismiss();
			} else {
				if (!TextUtils.isEmpty(nr.getMessage())) {
					MessageHelper.postMessage(activity.uiHandler, 1010, nr.getMessage());

				}

				// Turns OK back on so the user can retry after a failure. The success branch skips
				// this because the dialog closes.
				okView.setEnabled(true);
			}
		} catch (final Exception e) {
			Log.e("occasion", "BuyTimeExDlg : onNetFetched : " + e.getMessage());
		}
	}

	/**
	 * Marks one time option as chosen (selected background, red note) and the others as not.
	 */
	final void selectOption(final TextView button, final TextView note) {
		// The two arrays pair each button with its note by index, so both must list the options in
		// the same order. Passing oneHourBtn marks index 1 selected with a red note, and the other
		// three normal with gray notes.
		final TextView[] buttons = { halfHourBtn, oneHourBtn, oneDayBtn, threeDayBtn };
		final TextView[] notes = { halfHourNote, oneHourNote, oneDayNote, threeDayNote };
		for (int i = 0; i < buttons.length; i++) {
			final boolean chosen = buttons[i] == button;
			buttons[i].setBackgroundResource(chosen ? R.drawable.bg_recharge_selected : R.drawable.bg_recharge_normal);
			notes[i].setTextColor(activity.getResources().getColor(chosen ? R.color.red_dark : R.color.gray_light));
		}
	}

	/**
	 * Opens the recharge dialog on the same activity's fragment manager under the tag "recharge".
	 */
	final void showRechargeDlg() {
		RechargeDlg.newInstance(activity).show(activity.getSupportFragmentManager(), "recharge");
	}
}
