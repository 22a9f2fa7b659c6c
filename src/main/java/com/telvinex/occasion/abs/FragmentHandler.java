package com.telvinex.occasion.abs;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.telvinex.occasion.util.AppUtil;

/**
 * The fragment's handler: shows the toasts posted as 1010 (long) and 1020 (short), then hands every
 * message to the fragment while it is alive.
 */
final class FragmentHandler extends Handler
{
	final AbsFragment fragment;

	FragmentHandler(AbsFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		if (!fragment.alive || fragment.getActivity() == null)
		{
			return;
		}
		switch (msg.what)
		{
			case 1010:
				AppUtil.showToastCenter(fragment.getActivity(), (String) msg.obj, Toast.LENGTH_LONG);
				break;
			case 1020:
				AppUtil.showToastCenter(fragment.getActivity(), (String) msg.obj, Toast.LENGTH_SHORT);
				break;
			default:
				break;
		}
		fragment.handleMessage(msg);
	}
}
