package com.telvinex.occasion.act;

import android.app.Activity;
import android.view.View;

/**
 * Back button of a screen (CompileAct, DataCheckAct, ImageShowAct): closes it. ImageShowAct first
 * deletes its downloaded file (unless it was kept), as its back key does.
 */
final class BackClickListener implements View.OnClickListener {

	private final Activity activity;

	BackClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity instanceof ImageShowAct) {
			((ImageShowAct) activity).deleteTempFile();
		}
		activity.finish();
	}
}
