package com.telvinex.occasion.act;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.telvinex.occasion.model.MessageType;
import com.telvinex.occasion.model.OccasionBarItem;

/**
 * A row of OccasionBarUserAct's feed: a bar opens its comment page (result to the feed's comment
 * request code 200), the MORE row loads the next page.
 */
final class OccasionBarItemClickListener implements AdapterView.OnItemClickListener
{
	final OccasionBarUserAct activity;

	OccasionBarItemClickListener(OccasionBarUserAct activity)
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
			activity.loadPage(item.page);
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
