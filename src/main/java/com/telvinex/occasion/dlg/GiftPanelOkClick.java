package com.telvinex.occasion.dlg;

import android.view.View;
import android.widget.Toast;

import com.telvinex.occasion.model.GiftItem;
import com.telvinex.occasion.util.AppUtil;

/**
 * GiftPanelDlg OK: buys the chosen gift for the chat partner (a toast when none is chosen).
 */
final class GiftPanelOkClick implements View.OnClickListener {
	final GiftPanelDlg dialog;

	GiftPanelOkClick(GiftPanelDlg dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		GiftItem gift = dialog.giftAdapter.getSelectedGift();
		if (gift == null) {
			AppUtil.showToastCenter(dialog.getActivity(), "请先选择礼物", Toast.LENGTH_SHORT);
			return;
		}
		dialog.buySingleGift(gift.id);
	}
}
