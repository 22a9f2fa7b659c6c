package com.telvinex.occasion.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.act.OccasionBarCommentAct;
import com.telvinex.occasion.keep.RoundImageView;
import com.telvinex.occasion.model.MessageType;
import com.telvinex.occasion.model.OccasionBarItem;

import java.util.ArrayList;

/**
 * The comments of one bar, and a MORE row at the end while the last page came full. A tap on a
 * comment posts 2300 with it (the page offers to delete it); a tap on MORE loads the next page.
 */
public final class BarCommentAdapter extends MoreRowAdapter<OccasionBarItem>
{
	final OccasionBarCommentAct activity;
	private final View.OnClickListener rowClick;

	public BarCommentAdapter(OccasionBarCommentAct act)
	{
		super(act, act.uiHandler, act.app, new ArrayList<OccasionBarItem>());
		this.activity = act;
		this.rowClick = new CommentRowClickListener(this);
	}

	/**
	 * Shows one page of comments of the bar barId: page 1 replaces the list, a later page is appended.
	 */
	public void showPage(int barId, int page, ArrayList<OccasionBarItem> comments)
	{
		BarTotalAdapter.showPage(this, barId, page, comments);
	}

	@Override
	boolean isMore(OccasionBarItem item)
	{
		return item.type == MessageType.MORE;
	}

	@Override
	int rowLayout()
	{
		return R.layout.item_occasion_bar_comment;
	}

	@Override
	void bindRow(View view, OccasionBarItem item)
	{
		RoundImageView portrait = (RoundImageView) view.findViewById(R.id.item_occasion_bar_comment_portrait);
		portrait.setImageDrawable(null);
		loadPortrait(portrait, item.portrait);
		((TextView) view.findViewById(R.id.item_occasion_bar_comment_name)).setText(item.userName);
		((TextView) view.findViewById(R.id.item_occasion_bar_comment_time)).setText(item.time);
		((TextView) view.findViewById(R.id.item_occasion_bar_comment_text)).setText(item.text);
		BarTotalAdapter.bindLevel((ImageView) view.findViewById(R.id.item_occasion_bar_comment_level), item.level);
	}

	@Override
	void bound(View view, OccasionBarItem item)
	{
		view.setTag(item);
		view.setOnClickListener(rowClick);
	}
}
