package com.telvinex.occasion.act;

import android.app.Activity;

import com.telvinex.occasion.net.ResultCallback;
import com.telvinex.occasion.net.NetResult;

/**
 * Hands a network result to target on the screen's thread, where the rows it changes are drawn.
 */
final class UiThreadCallback implements ResultCallback
{
	final Activity activity;
	final ResultCallback target;

	UiThreadCallback(Activity activity, ResultCallback target)
	{
		this.activity = activity;
		this.target = target;
	}

	@Override
	public final void onResult(final boolean success, final NetResult result, final String data, final Object extra)
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				target.onResult(success, result, data, extra);
			}
		});
	}
}
