package com.telvinex.occasion.act;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.telvinex.occasion.model.MessageType;
import com.telvinex.occasion.model.OccasionBarItem;

/**
 * A row of the bar feed: a bar opens its comment page (result to the feed's detail request code
 * 200), the MORE row loads the next page.
 */
final class TotalItemClick implements AdapterView.OnItemClickListener
{
	final OccasionBarTotalAct activity;

	TotalItemClick(OccasionBarTotalAct activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Object obj = parent.getItemAtPosition(position);
		if (!(obj instanceof OccasionBarItem))
		{
			return;
		}
		OccasionBarItem item = (OccasionBarItem) obj;
		if (item.type == MessageType.MORE)
		{
			activity.loadBars(item.page);
			return;
		}
		Intent intent = new Intent(activity, OccasionBarCommentAct.class);
		intent.putExtra("item", item);
		if (activity.userId > 0)
		{
			intent.putExtra("titleid", activity.userId);
		}
		activity.startActivityForResult(intent, 200);
	}
}
