package com.telvinex.occasion.adapter;

import android.view.View;

import com.telvinex.occasion.model.OccasionBarItem;
import com.telvinex.occasion.util.MessageHelper;

/**
 * A button of a bar row: posts its code with the row's bar (the view's tag) to the host's handler.
 * The operation button (2300, delete) becomes 2290 (report) on someone else's bar.
 */
final class BarActionClickListener implements View.OnClickListener
{
	final BarTotalAdapter adapter;
	final int what;

	BarActionClickListener(BarTotalAdapter adapter, int what)
	{
		this.adapter = adapter;
		this.what = what;
	}

	@Override
	public final void onClick(View v)
	{
		OccasionBarItem item = (OccasionBarItem) v.getTag();
		if (item == null)
		{
			return;
		}
		int code = what;
		if (what == 2300 && item.userId != adapter.app.userSession.userId)
		{
			code = 2290;
		}
		MessageHelper.postMessage(adapter.handler, code, item);
	}
}
