package com.telvinex.occasion.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvinex.occasion.ApplicationEx;
import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsFragment;
import com.telvinex.occasion.abs.AbsFragmentAct;
import com.telvinex.occasion.keep.RefreshListView;
import com.telvinex.occasion.keep.RoundImageView;
import com.telvinex.occasion.model.MessageType;
import com.telvinex.occasion.model.OccasionBarItem;
import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.util.IconManager;
import com.telvinex.occasion.util.JsonParser;
import com.telvinex.occasion.util.MessageHelper;

import java.util.ArrayList;

/**
 * The bar feed (红馆): one row per bar, and a MORE row at the end while the last page came full. The
 * row buttons post to the host's handler with the bar as obj: share 2310, comment 2320, like 2330,
 * and the operation button 2300 (own bar: delete) or 2290 (someone else's: report). A tap on the
 * picture opens it full screen. The host's item click handles row taps, including the MORE row.
 */
public final class BarTotalAdapter extends BaseAdapter
{
	/**
	 * The feeds ask for this many bars a page; a shorter page is the last one.
	 */
	public static final int PAGE_SIZE = 10;

	public ArrayList<OccasionBarItem> items = new ArrayList<OccasionBarItem>();
	/**
	 * True while a page request runs; the page callback clears it.
	 */
	public boolean loading = false;

	final Context context;
	final Handler handler;
	final ApplicationEx app;
	private final LayoutInflater inflater;
	private final IconManager iconLoader;
	private final View.OnClickListener shareClick;
	private final View.OnClickListener commentClick;
	private final View.OnClickListener supportClick;
	private final View.OnClickListener operationClick;
	private final View.OnClickListener thumbClick;

	public BarTotalAdapter(AbsFragmentAct act)
	{
		this(act, act.uiHandler, act.app);
	}

	public BarTotalAdapter(AbsFragment frag)
	{
		this(frag.getActivity(), frag.handler, frag.app);
	}

	private BarTotalAdapter(Context context, Handler handler, ApplicationEx app)
	{
		this.context = context;
		this.handler = handler;
		this.app = app;
		this.inflater = LayoutInflater.from(context);
		this.iconLoader = new IconManager(context, handler, app);
		this.shareClick = new BarActionClickListener(this, 2310);
		this.commentClick = new BarActionClickListener(this, 2320);
		this.supportClick = new BarActionClickListener(this, 2330);
		this.operationClick = new BarActionClickListener(this, 2300);
		this.thumbClick = new ThumbClickListener(context);
	}

	/**
	 * Shows one page: page 1 replaces the list, a later page is appended. A MORE row that loads the
	 * next page follows while the page came full.
	 */
	public void showPage(int page, ArrayList<OccasionBarItem> bars)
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
		items.addAll(bars);
		if (bars.size() >= PAGE_SIZE)
		{
			OccasionBarItem more = new OccasionBarItem(MessageType.MORE);
			more.page = page + 1;
			items.add(more);
		}
		notifyDataSetChanged();
	}

	/**
	 * The feeds' page callback (network thread): parses the reply, then on the host's thread clears
	 * loading, shows the page (or toasts the error), folds a pulled-down header and hides the
	 * progress bar (1250).
	 */
	public void postPage(final Handler host, final RefreshListView refreshList, final int page, boolean success,
			String data, final NetResult result)
	{
		final ArrayList<OccasionBarItem> bars = success ? JsonParser.parseO2BarList(data) : null;
		host.post(new Runnable()
		{
			@Override
			public void run()
			{
				loading = false;
				if (bars != null)
				{
					showPage(page, bars);
				}
				else
				{
					notifyDataSetChanged();
					if (!TextUtils.isEmpty(result.getMessage()))
					{
						MessageHelper.postMessage(host, 1010, result.getMessage());
					}
				}
				if (refreshList.isLaidOut())
				{
					refreshList.refresh();
				}
				host.sendEmptyMessage(1250);
			}
		});
	}

	/**
	 * The feeds' delete callback (network thread): on the host's thread a deleted bar leaves the
	 * list (1130), a failure is toasted; then 1250.
	 */
	public void postRemoved(final Handler host, final boolean success, final NetResult result, final Object bar)
	{
		host.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (success)
				{
					removeBar((OccasionBarItem) bar);
					host.sendEmptyMessage(1130);
				}
				else if (!TextUtils.isEmpty(result.getMessage()))
				{
					MessageHelper.postMessage(host, 1010, result.getMessage());
				}
				host.sendEmptyMessage(1250);
			}
		});
	}

	/**
	 * Removes the bar with the id of bar (a deleted one).
	 */
	public void removeBar(OccasionBarItem bar)
	{
		for (int i = items.size() - 1; i >= 0; i--)
		{
			OccasionBarItem item = items.get(i);
			if (item.type == MessageType.BAR && item.id == bar.id)
			{
				items.remove(i);
			}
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
				bindMore(view, loading);
			}
			else
			{
				BarHolder holder;
				if (view == null)
				{
					view = inflater.inflate(R.layout.item_occasion_bar_total, parent, false);
					holder = new BarHolder(view);
					view.setTag(holder);
				}
				else
				{
					holder = (BarHolder) view.getTag();
				}
				bindBar(holder, item);
			}
		}
		catch (Exception e)
		{
			Log.e("occasion", "BarTotalAdapter : getView : pos=" + position + " : " + e.getMessage());
		}
		return view;
	}

	/**
	 * The MORE row shows "loading" while a request runs, else the text to tap.
	 */
	static void bindMore(View view, boolean loading)
	{
		view.findViewById(R.id.item_more_loading).setVisibility(loading ? View.VISIBLE : View.GONE);
		view.findViewById(R.id.item_more_retry).setVisibility(loading ? View.GONE : View.VISIBLE);
		view.findViewById(R.id.item_more_error).setVisibility(View.GONE);
	}

	/**
	 * Level 1..5 shows its badge; any other level hides it.
	 */
	static void bindLevel(ImageView levelImage, int level)
	{
		int[] badges = { R.drawable.icon_user_level_1, R.drawable.icon_user_level_2, R.drawable.icon_user_level_3,
				R.drawable.icon_user_level_4, R.drawable.icon_user_level_5 };
		if (level >= 1 && level <= 5)
		{
			levelImage.setImageResource(badges[level - 1]);
			levelImage.setVisibility(View.VISIBLE);
		}
		else
		{
			levelImage.setVisibility(View.GONE);
		}
	}

	private void bindBar(BarHolder h, OccasionBarItem item)
	{
		h.name.setText(item.userName);
		h.time.setText(item.time);
		h.text.setText(item.text);
		h.shareText.setText(Integer.toString(item.shareCount));
		h.commentText.setText(Integer.toString(item.commentCount));
		h.supportText.setText(Integer.toString(item.praiseCount));
		bindLevel(h.level, item.level);

		h.portrait.setImageDrawable(null);
		iconLoader.setIconWithBorder(h.portrait, item.portrait, 5, context.getResources().getColor(R.color.green));

		if (item.thumb != null)
		{
			h.thumb.setVisibility(View.VISIBLE);
			if (!iconLoader.setIcon(h.thumb, item.thumb))
			{
				h.thumb.setImageResource(R.drawable.logo_about);
			}
			h.thumb.setTag(item.thumb);
			h.thumb.setOnClickListener(thumbClick);
		}
		else
		{
			h.thumb.setVisibility(View.GONE);
		}

		h.shareLayout.setTag(item);
		h.shareLayout.setOnClickListener(shareClick);
		h.commentLayout.setTag(item);
		h.commentLayout.setOnClickListener(commentClick);
		h.supportLayout.setTag(item);
		h.supportLayout.setOnClickListener(supportClick);
		h.operation.setTag(item);
		h.operation.setOnClickListener(operationClick);
	}

	/**
	 * The views of a bar row (item_occasion_bar_total; the comment page's header uses the same ids).
	 */
	static final class BarHolder
	{
		final RoundImageView portrait;
		final TextView name;
		final TextView time;
		final ImageView level;
		final TextView text;
		final ImageView thumb;
		final View shareLayout;
		final TextView shareText;
		final View commentLayout;
		final TextView commentText;
		final View supportLayout;
		final TextView supportText;
		final View operation;

		BarHolder(View v)
		{
			portrait = (RoundImageView) v.findViewById(R.id.item_occasion_bar_total_portrait);
			name = (TextView) v.findViewById(R.id.item_occasion_bar_total_name);
			time = (TextView) v.findViewById(R.id.item_occasion_bar_total_time);
			level = (ImageView) v.findViewById(R.id.item_occasion_bar_total_level);
			text = (TextView) v.findViewById(R.id.item_occasion_bar_total_text);
			thumb = (ImageView) v.findViewById(R.id.item_occasion_bar_total_thumb);
			shareLayout = v.findViewById(R.id.item_occasion_bar_total_share_layout);
			shareText = (TextView) v.findViewById(R.id.item_occasion_bar_total_share_text);
			commentLayout = v.findViewById(R.id.item_occasion_bar_total_comment_layout);
			commentText = (TextView) v.findViewById(R.id.item_occasion_bar_total_comment_text);
			supportLayout = v.findViewById(R.id.item_occasion_bar_total_support_layout);
			supportText = (TextView) v.findViewById(R.id.item_occasion_bar_total_support_text);
			operation = v.findViewById(R.id.item_occasion_bar_total_operation);
		}
	}
}
