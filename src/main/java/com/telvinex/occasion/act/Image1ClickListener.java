/*
 * Sends a tap on CompileAct's first photo slot to ImageSlotClick.open with code 101, which deletes
 * or picks a photo.
 */
package com.telvinex.occasion.act;

import android.view.View;

/**
 * Photo slot 1 (code 101) of CompileAct.
 */
final class Image1ClickListener implements View.OnClickListener {

	private final CompileAct activity;

	Image1ClickListener(CompileAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ImageSlotClick.open(activity, 101);
	}
}
