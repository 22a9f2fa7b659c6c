package com.telvinex.occasion.act;

import android.view.View;

/**
 * A tap anywhere on the full-screen image closes it.
 */
final class RootClickListener implements View.OnClickListener
{
	final ImageAct activity;

	RootClickListener(ImageAct activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		activity.finish();
	}
}
