/*
 * Lets the user choose a recharge amount from four presets or adjust it freely, then confirm. Each
 * control gets its own listener class that receives this dialog. setAmount updates the amount
 * field, its text view and the preset highlights together. Opening the dialog clicks the 30
 * preset, so the shown value and highlight start in step with the field's default.
 */
package com.telvinex.occasion.dlg;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsChatRongSecAct;
import com.telvinex.occasion.abs.AbsDialogFrag;

public class ChatRechargeDlg extends AbsDialogFrag {

	public static ChatRechargeDlg newInstance(final AbsChatRongSecAct act) {
		final ChatRechargeDlg dlg = new ChatRechargeDlg();
		dlg.activity = act;
		return dlg;
	}

	AbsChatRongSecAct activity;

	ImageView amount30View;
	ImageView amount50View;
	ImageView amount200View;
	ImageView amount500View;

	TextView amountView;
	ImageView cutView;
	ImageView addView;

	/**
	 * Defaults to 30 to match the preset clicked at the end of onCreateView.
	 */
	int amount = 30;// 默认选中

	private ImageView closeView;
	private ImageView okView;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
		final View v = inflater.inflate(R.layout.dlg_chat_recharge, container, false);
		closeView = (ImageView) v.findViewById(R.id.dlg_recharge_close);
		amount30View = (ImageView) v.findViewById(R.id.dlg_recharge_30);
		amount50View = (ImageView) v.findViewById(R.id.dlg_recharge_50);
		amount200View = (ImageView) v.findViewById(R.id.dlg_recharge_200);
		amount500View = (ImageView) v.findViewById(R.id.dlg_recharge_500);
		amountView = (TextView) v.findViewById(R.id.dlg_recharge);

		cutView = (ImageView) v.findViewById(R.id.dlg_recharge_cut);
		addView = (ImageView) v.findViewById(R.id.dlg_recharge_add);

		okView = (ImageView) v.findViewById(R.id.dlg_recharge_ok);
		
	
	
		closeView.setOnClickListener(new ChatRechargeCloseListener(this));
		amount30View.setOnClickListener(new ChatRecharge30Listener(this));
		amount50View.setOnClickListener(new ChatRecharge50Listener(this));
		amount200View.setOnClickListener(new ChatRecharge200Listener(this));
		amount500View.setOnClickListener(new ChatRecharge500Listener(this));
		amountView.setOnClickListener(new ChatRechargeAmountListener(this));
		cutView.setOnClickListener(new ChatRechargeCutListener(this));
		addView.setOnClickListener(new ChatRechargeAddListener(this));
		okView.setOnClickListener(new ChatRechargeOkListener(this));
       
		
		// Fires the 30 preset's listener once, so the amount text and highlight are filled before
		// the first user action.
		amount30View.performClick();
		return v;
	}

	/**
	 * Sets the amount and marks the preset view that holds it (none for other amounts).
	 */
	final void setAmount(final int value) {
		// Writing amount directly instead of through this method would leave the text and the
		// highlights stale.
		amount = value;
		amountView.setText(String.valueOf(value));
		// Only an exact match lights a preset. setAmount(50) selects just the 50 view, while
		// setAmount(40) clears all four and only shows "40".
		amount30View.setSelected(value == 30);
		amount50View.setSelected(value == 50);
		amount200View.setSelected(value == 200);
		amount500View.setSelected(value == 500);
	}
}
