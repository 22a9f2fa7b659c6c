/*
 * Sends a tap on CompileAct's second photo slot to ImageSlotClick.open with code 102, which
 * deletes or picks a photo.
 */
package com.telvinex.occasion.act;

import android.view.View;

/**
 * Photo slot 2 (code 102) of CompileAct.
 */
final class Image2ClickListener implements View.OnClickListener {

	private final CompileAct activity;

	Image2ClickListener(CompileAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ImageSlotClick.open(activity, 102);
	}
}
