package com.telvinex.occasion.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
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
import com.telvinex.occasion.util.JsonParser;
import com.telvinex.occasion.util.MessageHelper;

import java.util.ArrayList;

/**
 * The bar feed (红馆): one row per bar, and a MORE row at the end while the last page came full. The
 * row buttons post to the host's handler with the bar as obj: share 2310, comment 2320, like 2330,
 * and the operation button 2300 (own bar: delete) or 2290 (someone else's: report). A tap on the
 * picture opens it full screen. The host's item click handles row taps, including the MORE row.
 */
public final class BarTotalAdapter extends MoreRowAdapter<OccasionBarItem>
{
	/**
	 * The feeds ask for this many bars a page; a shorter page is the last one.
	 */
	public static final int PAGE_SIZE = 10;

	final Handler handler;
	final ApplicationEx app;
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
		super(context, handler, app, new ArrayList<OccasionBarItem>());
		this.handler = handler;
		this.app = app;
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
		showPage(this, 0, page, bars);
	}

	/**
	 * showPage of a bar list (a comment list: its MORE row has the bar's id barId).
	 */
	static void showPage(MoreRowAdapter<OccasionBarItem> adapter, int barId, int page, ArrayList<OccasionBarItem> bars)
	{
		ArrayList<OccasionBarItem> items = adapter.items;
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
			more.id = barId;
			more.page = page + 1;
			items.add(more);
		}
		adapter.notifyDataSetChanged();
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
	boolean isMore(OccasionBarItem item)
	{
		return item.type == MessageType.MORE;
	}

	@Override
	int rowLayout()
	{
		return R.layout.item_occasion_bar_total;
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

	@Override
	void bindRow(View view, OccasionBarItem item)
	{
		BarHolder h = (BarHolder) view.getTag();
		if (h == null)
		{
			h = new BarHolder(view);
			view.setTag(h);
		}
		h.name.setText(item.userName);
		h.time.setText(item.time);
		h.text.setText(item.text);
		h.shareText.setText(Integer.toString(item.shareCount));
		h.commentText.setText(Integer.toString(item.commentCount));
		h.supportText.setText(Integer.toString(item.praiseCount));
		bindLevel(h.level, item.level);

		h.portrait.setImageDrawable(null);
		loadPortrait(h.portrait, item.portrait);

		if (bindThumb(h.thumb, item.thumb))
		{
			h.thumb.setTag(item.thumb);
			h.thumb.setOnClickListener(thumbClick);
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
