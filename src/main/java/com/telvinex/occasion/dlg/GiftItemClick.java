/*
 * Stores the tapped grid position as the adapter's selection and redraws so the highlight moves;
 * the OK button later reads this selection.
 */
package com.telvinex.occasion.dlg;

import android.view.View;
import android.widget.AdapterView;

/**
 * GiftPanelDlg grid: a tap chooses that gift.
 */
final class GiftItemClick implements AdapterView.OnItemClickListener {
	final GiftPanelDlg dialog;

	GiftItemClick(GiftPanelDlg dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dialog.giftAdapter.selected = position;
		dialog.giftAdapter.notifyDataSetChanged();
	}
}
