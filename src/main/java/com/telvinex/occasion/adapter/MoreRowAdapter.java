package com.telvinex.occasion.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telvinex.occasion.ApplicationEx;
import com.telvinex.occasion.R;
import com.telvinex.occasion.keep.RoundImageView;
import com.telvinex.occasion.util.IconManager;

import java.util.ArrayList;

/**
 * A list whose last row may be a MORE row (isMore; item_more, showing "loading" while a page request runs). The
 * other rows are made from rowLayout and filled by bindRow; bound then sees every row.
 */
public abstract class MoreRowAdapter<T> extends BaseAdapter
{
	public final ArrayList<T> items;
	/**
	 * True while a page request runs; the page callback clears it.
	 */
	public boolean loading = false;

	final Context context;
	final LayoutInflater inflater;
	private final IconManager iconLoader;

	MoreRowAdapter(Context context, Handler handler, ApplicationEx app, ArrayList<T> items)
	{
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		this.iconLoader = new IconManager(context, handler, app);
	}

	abstract boolean isMore(T item);

	abstract int rowLayout();

	abstract void bindRow(View view, T item);

	void bound(View view, T item)
	{
	}

	/**
	 * Loads an avatar into a round view with the green border of the lists.
	 */
	public void loadPortrait(RoundImageView view, String url)
	{
		iconLoader.setIconWithBorder(view, url, 5, context.getResources().getColor(R.color.green));
	}

	/**
	 * Loads a picture; false when it is not there yet (it is shown when the download arrives).
	 */
	public boolean loadThumb(ImageView view, String url)
	{
		return iconLoader.setIcon(view, url);
	}

	/**
	 * A row's picture: shown (the logo until it is there) when url is not null, else hidden; says whether shown.
	 */
	boolean bindThumb(ImageView thumb, String url)
	{
		if (url == null)
		{
			thumb.setVisibility(View.GONE);
			return false;
		}
		thumb.setVisibility(View.VISIBLE);
		if (!loadThumb(thumb, url))
		{
			thumb.setImageResource(R.drawable.logo_about);
		}
		return true;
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
		return isMore(items.get(position)) ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		T item = items.get(position);
		View view = convertView;
		try
		{
			boolean more = isMore(item);
			if (view == null)
			{
				view = inflater.inflate(more ? R.layout.item_more : rowLayout(), parent, false);
			}
			if (more)
			{
				// "loading" while a request runs, else the text to tap
				view.findViewById(R.id.item_more_loading).setVisibility(loading ? View.VISIBLE : View.GONE);
				view.findViewById(R.id.item_more_retry).setVisibility(loading ? View.GONE : View.VISIBLE);
				view.findViewById(R.id.item_more_error).setVisibility(View.GONE);
			}
			else
			{
				bindRow(view, item);
			}
			bound(view, item);
		}
		catch (Exception e)
		{
			Log.e("occasion", getClass().getSimpleName() + " : getView : pos=" + position + " : " + e.getMessage());
		}
		return view;
	}
}
