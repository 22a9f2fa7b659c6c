/*
 * Sends a tap on CompileAct's fourth photo slot to ImageSlotClick.open with code 104, which
 * deletes or picks a photo.
 */
package com.telvinex.occasion.act;

import android.view.View;

/**
 * Photo slot 4 (code 104) of CompileAct.
 */
final class Image4ClickListener implements View.OnClickListener {

	private final CompileAct activity;

	Image4ClickListener(CompileAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ImageSlotClick.open(activity, 104);
	}
}
