/*
 * Sends a tap on CompileAct's fifth photo slot to ImageSlotClick.open with code 105, which deletes
 * or picks a photo.
 */
package com.telvinex.occasion.act;

import android.view.View;

/**
 * Photo slot 5 (code 105) of CompileAct.
 */
final class Image5ClickListener implements View.OnClickListener {

	private final CompileAct activity;

	Image5ClickListener(CompileAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ImageSlotClick.open(activity, 105);
	}
}
