package com.telvinex.occasion.adapter;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.act.DynamicMessageAct;
import com.telvinex.occasion.dlg.DeleteDynmicDlg;
import com.telvinex.occasion.keep.RoundImageView;
import com.telvinex.occasion.model.Dynamic;
import com.telvinex.occasion.model.MessageType;

import java.util.ArrayList;

/**
 * 动态消息: the comments on my bars, and the MORE row (tapping it loads the next page through the
 * screen's item click). A left swipe over a comment asks whether to delete it (DeleteDynmicDlg).
 */
public final class DynamicAdapter extends MoreRowAdapter<Dynamic>
{
	final DynamicMessageAct activity;

	/**
	 * True while page 1 is being loaded again: the rows are about to change, so swipes are ignored.
	 * Cleared when the list is redrawn after the load.
	 */
	public boolean refreshing = false;

	public DynamicAdapter(DynamicMessageAct act, ArrayList<Dynamic> items)
	{
		super(act, act.uiHandler, act.app, items);
		this.activity = act;
	}

	@Override
	public void notifyDataSetChanged()
	{
		refreshing = false;
		super.notifyDataSetChanged();
	}

	/**
	 * A left swipe at (x, y) in the list's coordinates: the comment under it is offered for deletion.
	 */
	public void onSwipeLeft(ListView lv, int x, int y)
	{
		if (refreshing)
		{
			return;
		}
		try
		{
			Rect bound = new Rect();
			for (int i = 0; i < lv.getChildCount(); i++)
			{
				View v = lv.getChildAt(i);
				v.getHitRect(bound);
				if (bound.contains(x, y))
				{
					Object tag = v.getTag();
					if (tag instanceof Dynamic && ((Dynamic) tag).itemType != MessageType.MORE)
					{
						DeleteDynmicDlg.newInstance(activity, tag).show(activity.getSupportFragmentManager(), "dd");
					}
					break;
				}
			}
		}
		catch (Exception e)
		{
			Log.e("occasion", "DynamicAdapter : onSwipeLeft : " + e.getMessage());
		}
	}

	@Override
	boolean isMore(Dynamic item)
	{
		return item.itemType == MessageType.MORE;
	}

	@Override
	int rowLayout()
	{
		return R.layout.item_dynamic_message;
	}

	@Override
	void bindRow(View view, Dynamic item)
	{
		RoundImageView portrait = (RoundImageView) view.findViewById(R.id.item_dynamic_message_portrait);
		portrait.setImageDrawable(null);
		loadPortrait(portrait, item.avatarUrl);
		((TextView) view.findViewById(R.id.item_dynamic_message_name)).setText(item.nickName);
		((TextView) view.findViewById(R.id.item_dynamic_message_time)).setText(item.time);
		((TextView) view.findViewById(R.id.item_dynamic_message_words)).setText(item.words);
		((TextView) view.findViewById(R.id.item_dynamic_message_title)).setText(item.title);
		bindThumb((ImageView) view.findViewById(R.id.item_dynamic_message_thumb), item.thumb);
	}

	@Override
	void bound(View view, Dynamic item)
	{
		view.setTag(item);
	}
}
