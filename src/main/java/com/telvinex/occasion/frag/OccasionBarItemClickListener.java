package com.telvinex.occasion.frag;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.telvinex.occasion.act.OccasionBarCommentAct;
import com.telvinex.occasion.model.MessageType;
import com.telvinex.occasion.model.OccasionBarItem;

/**
 * A row of the feed fragment: a bar opens its comment page (result to the fragment's comment
 * request code 200), the MORE row loads the next page.
 */
final class OccasionBarItemClickListener implements AdapterView.OnItemClickListener
{
	final OccasionBarTotalFrag fragment;

	OccasionBarItemClickListener(OccasionBarTotalFrag fragment)
	{
		this.fragment = fragment;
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
			fragment.loadPage(item.page);
			return;
		}
		Intent intent = new Intent(fragment.getActivity(), OccasionBarCommentAct.class);
		intent.putExtra("item", item);
		if (fragment.userId > 0)
		{
			intent.putExtra("titleid", fragment.userId);
		}
		fragment.startActivityForResult(intent, 200);
	}
}
