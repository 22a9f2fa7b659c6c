/*
 * Sends a tap on CompileAct's third photo slot to ImageSlotClick.open with code 103, which deletes
 * or picks a photo.
 */
package com.telvinex.occasion.act;

import android.view.View;

/**
 * Photo slot 3 (code 103) of CompileAct.
 */
final class Image3ClickListener implements View.OnClickListener {

	private final CompileAct activity;

	Image3ClickListener(CompileAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ImageSlotClick.open(activity, 103);
	}
}
