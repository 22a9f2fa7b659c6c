package com.telvinex.occasion.adapter;

import android.graphics.Rect;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.act.DynamicMessageAct;
import com.telvinex.occasion.dlg.DeleteDynmicDlg;
import com.telvinex.occasion.keep.RoundImageView;
import com.telvinex.occasion.model.Dynamic;
import com.telvinex.occasion.model.MessageType;
import com.telvinex.occasion.util.IconManager;

import java.util.ArrayList;

/**
 * 动态消息: the comments on my bars, and the MORE row (tapping it loads the next page through the
 * screen's item click). A left swipe over a comment asks whether to delete it (DeleteDynmicDlg).
 */
public final class DynamicAdapter extends BaseAdapter
{
	final DynamicMessageAct activity;
	private final ArrayList<Dynamic> items;
	private final LayoutInflater inflater;
	private final IconManager iconLoader;

	/**
	 * True while page 1 is being loaded again: the rows are about to change, so swipes are ignored.
	 * Cleared when the list is redrawn after the load.
	 */
	public boolean refreshing = false;

	public DynamicAdapter(DynamicMessageAct act, ArrayList<Dynamic> items)
	{
		this.activity = act;
		this.items = items;
		this.inflater = LayoutInflater.from(act);
		this.iconLoader = new IconManager(act, act.uiHandler, act.app);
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
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		if (position >= 0 && position < items.size())
			return items.get(position);
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public int getViewTypeCount()
	{
		return 2;
	}

	@Override
	public int getItemViewType(int position)
	{
		return items.get(position).itemType == MessageType.MORE ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Dynamic item = items.get(position);
		View view = convertView;
		try
		{
			if (item.itemType == MessageType.MORE)
			{
				if (view == null)
				{
					view = inflater.inflate(R.layout.item_more, parent, false);
				}
				BarTotalAdapter.bindMore(view, false);
			}
			else
			{
				if (view == null)
				{
					view = inflater.inflate(R.layout.item_dynamic_message, parent, false);
				}
				RoundImageView portrait = (RoundImageView) view.findViewById(R.id.item_dynamic_message_portrait);
				portrait.setImageDrawable(null);
				iconLoader.setIconWithBorder(portrait, item.avatarUrl, 5, activity.getResources().getColor(R.color.green));
				((TextView) view.findViewById(R.id.item_dynamic_message_name)).setText(item.nickName);
				((TextView) view.findViewById(R.id.item_dynamic_message_time)).setText(item.time);
				((TextView) view.findViewById(R.id.item_dynamic_message_words)).setText(item.words);
				((TextView) view.findViewById(R.id.item_dynamic_message_title)).setText(item.title);
				ImageView thumb = (ImageView) view.findViewById(R.id.item_dynamic_message_thumb);
				if (item.thumb != null)
				{
					thumb.setVisibility(View.VISIBLE);
					if (!iconLoader.setIcon(thumb, item.thumb))
					{
						thumb.setImageResource(R.drawable.logo_about);
					}
				}
				else
				{
					thumb.setVisibility(View.GONE);
				}
			}
			view.setTag(item);
		}
		catch (Exception e)
		{
			Log.e("occasion", "DynamicAdapter : getView : pos=" + position + " : " + e.getMessage());
		}
		return view;
	}
}
