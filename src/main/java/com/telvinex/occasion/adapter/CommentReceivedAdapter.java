/*
 * Backs a list of received comments in which each CommentItem is drawn either as a comment row
 * (avatar, name, time, amount, one to five stars or a no-comment notice) or as a load-more row.
 * getView picks the binder from item.type. Each binder reuses convertView only when its holder tag
 * matches that type. A load-more row whose spinner is visible fires RetryClickListener on its own,
 * which sets loadingMore and posts the row's item to the activity's uiHandler.
 */
package com.telvinex.occasion.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvinex.occasion.ApplicationEx;
import com.telvinex.occasion.R;
import com.telvinex.occasion.act.OrderCommentAct;
import com.telvinex.occasion.holder.ViewHolders.ChatMessageHolder;
import com.telvinex.occasion.holder.ViewHolders.ItemHolder;
import com.telvinex.occasion.keep.RoundImageView;
import com.telvinex.occasion.model.CommentItem;
import com.telvinex.occasion.model.MessageType;
import com.telvinex.occasion.util.IconManager;

import java.util.ArrayList;

public final class CommentReceivedAdapter extends BaseAdapter {
	/**
	 * Owning screen. Its uiHandler, resources and application are used here and by
	 * RetryClickListener.
	 */
	OrderCommentAct activity;
	/**
	 * Held by reference, not copied, so changes the caller makes to this list show up the next
	 * time the list view asks for the count and the views. A null list is treated as empty.
	 */
	private ArrayList<CommentItem> items = null;
	private LayoutInflater inflater;
	/**
	 * Set true by RetryClickListener when a load-more request is posted. While it is true, binding
	 * a load-more row with a visible spinner does not post another request. Nothing in this class
	 * clears it.
	 */
	public boolean loadingMore = false;
	private IconManager imageLoader;
	/**
	 * One listener instance is shared by every retry view, because it reads the item from the
	 * clicked view's tag.
	 */
	private View.OnClickListener clickListener = new RetryClickListener(this);

	public CommentReceivedAdapter(OrderCommentAct activity,
			ArrayList<CommentItem> items) {
		this.activity = activity;
		this.items = items;
		this.inflater = LayoutInflater.from(this.activity);
		// The loader is tied to the activity's uiHandler, and the application must be an
		// ApplicationEx or this cast throws.
		this.imageLoader = new IconManager(this.activity,
				this.activity.uiHandler,
				(ApplicationEx) this.activity.getApplication());
	}

	/**
	 * Returns a load-more row for item, reusing convertView when it already holds one. Any
	 * exception is logged with the position, and whatever view was reached is returned.
	 */
	private View bindMoreView(CommentItem item, int position,
			View convertView) {
		View view = convertView;
		try {
            ChatMessageHolder chatMessageHolder;
			if (view == null) {
				view = this.inflater.inflate(R.layout.item_more, null);
				chatMessageHolder = new ChatMessageHolder();
				chatMessageHolder.type = MessageType.MORE;
				chatMessageHolder.retryView = view.findViewById(R.id.item_more_retry);
				chatMessageHolder.progressView = view.findViewById(R.id.item_more_loading);
				chatMessageHolder.moreError = view.findViewById(R.id.item_more_error);
				view.setTag(chatMessageHolder);
			} else {
				// BaseAdapter reports one view type by default, so the list may hand back a
				// comment row here. A missing or non-MORE holder makes this inflate a fresh
				// item_more layout instead of casting the wrong holder.
				ItemHolder itemHolder = (ItemHolder) view.getTag();
				if ((itemHolder == null) || (itemHolder.type != MessageType.MORE)) {
					view = this.inflater.inflate(R.layout.item_more, null);
					chatMessageHolder = new ChatMessageHolder();
					chatMessageHolder.type = MessageType.MORE;
					chatMessageHolder.retryView = view.findViewById(R.id.item_more_retry);
					chatMessageHolder.progressView = view.findViewById(R.id.item_more_loading);
					chatMessageHolder.moreError = view.findViewById(R.id.item_more_error);
					view.setTag(chatMessageHolder);
				} else {
					chatMessageHolder = (ChatMessageHolder) itemHolder;
				}
			}
			
			// 绑定数据
			chatMessageHolder.retryView.setTag(item);
			chatMessageHolder.retryView.setOnClickListener(this.clickListener);
			// start loading automatically when the loading indicator is shown
			if ((chatMessageHolder.progressView.getVisibility() == View.VISIBLE)
					&& (!this.loadingMore)) {
				chatMessageHolder.retryView.performClick();
			}
		} catch (Exception e) {
			Log.e("occasion", "CommentReceivedAdapter : getView : pos="
					+ position + " : " + e.getMessage());
		}
		return view;
	}

	/**
	 * Fills a comment row for item, reusing convertView only when its holder is a COMMENT holder.
	 * Exceptions are logged with the position, as in bindMoreView.
	 */
	private View bindCommentView(CommentItem item, int position,
			View convertView) {
		View view = convertView;
		try {
			ChatMessageHolder h;
			if (view == null) {
				view = this.inflater.inflate(R.layout.item_comment_received, null);
				h = new ChatMessageHolder();
				h.type = MessageType.COMMENT;
				h.icon = (RoundImageView) view.findViewById(R.id.item_comment_received_icon);
				h.nameView = (TextView) view.findViewById(R.id.item_comment_received_title);
				h.timeView = (TextView) view.findViewById(R.id.item_comment_received_time);
				h.contentView = (TextView) view.findViewById(R.id.item_comment_received_note);
				h.money = (TextView) view.findViewById(R.id.item_comment_received_money);
				
				h.ratingLayout = view.findViewById(R.id.item_comment_received_rating_layout);
				h.rating1 = (ImageView) view.findViewById(R.id.item_comment_received_rating_1);
				h.rating2 = (ImageView) view.findViewById(R.id.item_comment_received_rating_2);
				h.rating3 = (ImageView) view.findViewById(R.id.item_comment_received_rating_3);
				h.rating4 = (ImageView) view.findViewById(R.id.item_comment_received_rating_4);
				h.rating5 = (ImageView) view.findViewById(R.id.item_comment_received_rating_5);
				h.noComment = view.findViewById(R.id.item_comment_received_nocomment);
				view.setTag(h);
			} else {
				// Same reuse rule as bindMoreView, checked against COMMENT, since a load-more row
				// can arrive here as convertView.
				ItemHolder itemHolder = (ItemHolder) view.getTag();
				if ((itemHolder == null)
						|| (itemHolder.type != MessageType.COMMENT)) {
					view = this.inflater.inflate(R.layout.item_comment_received, null);
					h = new ChatMessageHolder();
					h.type = MessageType.COMMENT;
					h.icon = (RoundImageView) view.findViewById(R.id.item_comment_received_icon);
					h.nameView = (TextView) view.findViewById(R.id.item_comment_received_title);
					h.timeView = (TextView) view.findViewById(R.id.item_comment_received_time);
					h.contentView = (TextView) view.findViewById(R.id.item_comment_received_note);
					h.money = (TextView) view.findViewById(R.id.item_comment_received_money);

					h.ratingLayout = view.findViewById(R.id.item_comment_received_rating_layout);
					h.rating1 = (ImageView) view.findViewById(R.id.item_comment_received_rating_1);
					h.rating2 = (ImageView) view.findViewById(R.id.item_comment_received_rating_2);
					h.rating3 = (ImageView) view.findViewById(R.id.item_comment_received_rating_3);
					h.rating4 = (ImageView) view.findViewById(R.id.item_comment_received_rating_4);
					h.rating5 = (ImageView) view.findViewById(R.id.item_comment_received_rating_5);
					h.noComment = view.findViewById(R.id.item_comment_received_nocomment);
					view.setTag(h);
				} else {
					h = (ChatMessageHolder) itemHolder;
				}
			}
			// 绑定数据
			 this.imageLoader.setIconWithBorder(h.icon,
				 item.avatarUrl, 5,
				 this.activity.getResources().getColor(R.color.green));
					
			 h.nameView.setText(item.nickName);
			 h.timeView.setText(item.time);
			 // Shows money divided by 10 followed by 元. If money is an integer type the division
			 // truncates, so 125 shows as 12元.
			 h.money.setText(String.valueOf(item.money / 10) + "元");
			 // A point from 1 to 5 fills that many stars and leaves the rest unchecked; for
			 // example, 3 gives check, check, check, uncheck, uncheck. All five images are set
			 // each time because a reused row keeps the previous item's stars. Any other value
			 // hides the whole star layout.
			 switch (item.point) {
				case 1:
					 h.rating1.setImageResource(R.drawable.rating_small_check);
					 h.rating2.setImageResource(R.drawable.rating_small_uncheck);
					 h.rating3.setImageResource(R.drawable.rating_small_uncheck);
					 h.rating4.setImageResource(R.drawable.rating_small_uncheck);
					 h.rating5.setImageResource(R.drawable.rating_small_uncheck);
					 h.ratingLayout.setVisibility(View.VISIBLE);
					break;
				case 2:
					 h.rating1.setImageResource(R.drawable.rating_small_check);
					 h.rating2.setImageResource(R.drawable.rating_small_check);
					 h.rating3.setImageResource(R.drawable.rating_small_uncheck);
					 h.rating4.setImageResource(R.drawable.rating_small_uncheck);
					 h.rating5.setImageResource(R.drawable.rating_small_uncheck);
					 h.ratingLayout.setVisibility(View.VISIBLE);
					break;
				case 3:
					 h.rating1.setImageResource(R.drawable.rating_small_check);
					 h.rating2.setImageResource(R.drawable.rating_small_check);
					 h.rating3.setImageResource(R.drawable.rating_small_check);
					 h.rating4.setImageResource(R.drawable.rating_small_uncheck);
					 h.rating5.setImageResource(R.drawable.rating_small_uncheck);
					 h.ratingLayout.setVisibility(View.VISIBLE);
					break;
				case 4:
					 h.rating1.setImageResource(R.drawable.rating_small_check);
					 h.rating2.setImageResource(R.drawable.rating_small_check);
					 h.rating3.setImageResource(R.drawable.rating_small_check);
					 h.rating4.setImageResource(R.drawable.rating_small_check);
					 h.rating5.setImageResource(R.drawable.rating_small_uncheck);
					 h.ratingLayout.setVisibility(View.VISIBLE);
					break;
				case 5:
					 h.rating1.setImageResource(R.drawable.rating_small_check);
					 h.rating2.setImageResource(R.drawable.rating_small_check);
					 h.rating3.setImageResource(R.drawable.rating_small_check);
					 h.rating4.setImageResource(R.drawable.rating_small_check);
					 h.rating5.setImageResource(R.drawable.rating_small_check);
					 h.ratingLayout.setVisibility(View.VISIBLE);
					break;
				default:
					 h.ratingLayout.setVisibility(View.GONE);
			}

			// A point of zero or below shows only the no-comment notice. A point above 5 takes the
			// else branch, which shows the text and amount while the default case above has
			// already hidden the stars.
			if (item.point <= 0) {
				// 显示没有评价的布局
				h.contentView.setVisibility(View.GONE);
				h.money.setVisibility(View.GONE);
				h.noComment.setVisibility(View.VISIBLE);
		
			} else {
				// 显示评价的布局
				h.contentView.setText(item.comment);
				h.contentView.setVisibility(View.VISIBLE);
				h.money.setVisibility(View.VISIBLE);
				h.noComment.setVisibility(View.GONE);
			}						
		} catch (Exception e) {
			Log.e("occasion", "CommentReceivedAdapter : getView : pos="
					+ position + " : " + e.getMessage());
		}
		return view;
	}

	@Override
	public final int getCount() {
		// A null list counts as empty.
		if (this.items != null)
			return this.items.size();
		return 0;
	}

	@Override
	public final Object getItem(int position) {
		// Returns null for a null list or for a position outside 0..size-1 instead of throwing.
		if ((this.items == null) || (position < 0)
				|| (position >= this.items.size()))
			return null;
		return this.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public final View getView(int position, View convertView,
			ViewGroup parent) {
		View view = convertView;
		try {
			// If getItem returns null, reading item.type throws. The catch below logs it, and
			// convertView is returned as passed in.
			CommentItem item = (CommentItem) getItem(position);
			switch (item.type) {
			case MORE:
				view = bindMoreView(item, position, view);
				break;
			case COMMENT:
				view = bindCommentView(item, position,
						view);
				break;
			// Types other than MORE and COMMENT leave convertView unchanged, which may be null.
			default:
				break;
			}
		} catch (Exception e) {
			Log.e("occasion", "CommentReceivedAdapter : getView : pos="
					+ position + " : " + e.getMessage());
		}

		return view;
	}
}
