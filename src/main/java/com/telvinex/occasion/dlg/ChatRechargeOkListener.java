package com.telvinex.occasion.dlg;

import android.content.Intent;
import android.view.View;

import com.telvinex.occasion.act.PayChannelAct;

/**
 * ChatRechargeDlg OK: opens the payment channel screen for the chosen amount (int extra "amount") and closes.
 */
final class ChatRechargeOkListener implements View.OnClickListener {
	final ChatRechargeDlg dialog;

	ChatRechargeOkListener(ChatRechargeDlg dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(dialog.activity, PayChannelAct.class);
		intent.putExtra("amount", dialog.amount);
		dialog.activity.startActivity(intent);
		dialog.dismiss();
	}
}
