package com.telvinex.occasion.abs;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.telvinex.occasion.util.AppUtil;

/**
 * The screen's handler: shows the toasts posted as 1010 (long) and 1020 (short), then hands every message to the screen.
 */
final class UiHandler extends Handler
{
	final AbsFragmentAct activity;

	UiHandler(AbsFragmentAct activity)
	{
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 1010:
				AppUtil.showToastCenter(activity, (String) msg.obj, Toast.LENGTH_LONG);
				break;
			case 1020:
				AppUtil.showToastCenter(activity, (String) msg.obj, Toast.LENGTH_SHORT);
				break;
			default:
				break;
		}
		activity.handleMessage(msg);
	}
}
