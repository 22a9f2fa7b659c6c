package com.telvinex.occasion.act;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.telvinex.occasion.model.MessageType;
import com.telvinex.occasion.model.OccasionBarItem;

/**
 * A row of a bar feed: a bar opens its comment page (result to the feed's comment request code
 * 200; titleid while the feed is one user's), the MORE row loads the next page.
 */
public abstract class BarFeedItemClick implements AdapterView.OnItemClickListener
{
	protected abstract void loadPage(int page);

	protected abstract int userId();

	protected abstract void startActivityForResult(Intent intent, int requestCode);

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
			loadPage(item.page);
			return;
		}
		Intent intent = new Intent(parent.getContext(), OccasionBarCommentAct.class);
		intent.putExtra("item", item);
		if (userId() > 0)
		{
			intent.putExtra("titleid", userId());
		}
		startActivityForResult(intent, 200);
	}
}
