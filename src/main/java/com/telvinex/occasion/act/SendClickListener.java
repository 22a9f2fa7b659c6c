package com.telvinex.occasion.act;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * "发送" of ImageShowAct (type 1): returns the shown picture's file as the extra "path" and keeps it.
 */
final class SendClickListener implements View.OnClickListener
{
	final ImageShowAct activity;

	SendClickListener(ImageShowAct activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		activity.keepFile = true;
		Intent data = new Intent();
		data.putExtra("path", activity.localUrl);
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
}
