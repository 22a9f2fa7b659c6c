package com.telvinex.occasion.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.act.OccasionBarCommentAct;
import com.telvinex.occasion.keep.RoundImageView;
import com.telvinex.occasion.model.MessageType;
import com.telvinex.occasion.model.OccasionBarItem;
import com.telvinex.occasion.util.IconManager;

import java.util.ArrayList;

/**
 * The comments of one bar, and a MORE row at the end while the last page came full. A tap on a
 * comment posts 2300 with it (the page offers to delete it); a tap on MORE loads the next page.
 */
public final class BarCommentAdapter extends BaseAdapter
{
	/**
	 * The comment page asks for this many comments a page; a shorter page is the last one.
	 */
	public static final int PAGE_SIZE = 10;

	public ArrayList<OccasionBarItem> items = new ArrayList<OccasionBarItem>();
	/**
	 * True while a page request runs; the page callback clears it.
	 */
	public boolean loading = false;

	final OccasionBarCommentAct activity;
	private final LayoutInflater inflater;
	private final IconManager iconLoader;
	private final View.OnClickListener rowClick;

	public BarCommentAdapter(OccasionBarCommentAct act)
	{
		this.activity = act;
		this.inflater = LayoutInflater.from(act);
		this.iconLoader = new IconManager(act, act.uiHandler, act.app);
		this.rowClick = new CommentRowClickListener(this);
	}

	/**
	 * Shows one page of comments of the bar barId: page 1 replaces the list, a later page is appended.
	 */
	public void showPage(int barId, int page, ArrayList<OccasionBarItem> comments)
	{
		if (page <= 1)
		{
			items.clear();
		}
		else
		{
			for (int i = items.size() - 1; i >= 0; i--)
			{
				if (items.get(i).type == MessageType.MORE)
				{
					items.remove(i);
				}
			}
		}
		items.addAll(comments);
		if (comments.size() >= PAGE_SIZE)
		{
			OccasionBarItem more = new OccasionBarItem(MessageType.MORE);
			more.id = barId;
			more.page = page + 1;
			items.add(more);
		}
		notifyDataSetChanged();
	}

	/**
	 * Loads an avatar into a round view with the green border of the lists.
	 */
	public void loadPortrait(RoundImageView view, String url)
	{
		iconLoader.setIconWithBorder(view, url, 5, activity.getResources().getColor(R.color.green));
	}

	/**
	 * Loads a picture; false when it is not there yet (it is shown when the download arrives).
	 */
	public boolean loadThumb(ImageView view, String url)
	{
		return iconLoader.setIcon(view, url);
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
		return items.get(position).type == MessageType.MORE ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		OccasionBarItem item = items.get(position);
		View view = convertView;
		try
		{
			if (item.type == MessageType.MORE)
			{
				if (view == null)
				{
					view = inflater.inflate(R.layout.item_more, parent, false);
				}
				BarTotalAdapter.bindMore(view, loading);
			}
			else
			{
				if (view == null)
				{
					view = inflater.inflate(R.layout.item_occasion_bar_comment, parent, false);
				}
				RoundImageView portrait = (RoundImageView) view.findViewById(R.id.item_occasion_bar_comment_portrait);
				portrait.setImageDrawable(null);
				loadPortrait(portrait, item.portrait);
				((TextView) view.findViewById(R.id.item_occasion_bar_comment_name)).setText(item.userName);
				((TextView) view.findViewById(R.id.item_occasion_bar_comment_time)).setText(item.time);
				((TextView) view.findViewById(R.id.item_occasion_bar_comment_text)).setText(item.text);
				BarTotalAdapter.bindLevel((ImageView) view.findViewById(R.id.item_occasion_bar_comment_level), item.level);
			}
			view.setTag(item);
			view.setOnClickListener(rowClick);
		}
		catch (Exception e)
		{
			Log.e("occasion", "BarCommentAdapter : getView : pos=" + position + " : " + e.getMessage());
		}
		return view;
	}
}
