/*
 * Feeds a list of comment entries to an Android list, turning each entry into either a comment row
 * or a load-more row according to its type. getView picks the builder for the entry's type. Each
 * builder reuses a recycled row only when the row's tag holder has the matching type, and then
 * binds the entry to it. Clicks on either row kind go to the two listener classes, which post the
 * tapped entry to the activity's handler. The shared retrying flag stops the load-more row from
 * clicking its own retry view again while the flag is set.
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

public final class CommentSentAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private IconManager imageLoader;

	/**
	 * Package-private so both listener classes can reach the activity's uiHandler through the
	 * adapter.
	 */
	OrderCommentAct activity;

	/**
	 * Holds the caller's list reference itself, so entries the activity adds to that list appear
	 * after the adapter is told its data changed.
	 */
	private ArrayList<CommentItem> items = null;

	/**
	 * Set to true by MoreRetryListener each time it posts. While it stays true, buildMoreView no
	 * longer clicks the retry view by itself. It is public so code holding the adapter can clear
	 * it.
	 */
	public boolean retrying = false;

	/**
	 * One listener of each kind serves every row. They learn which entry was tapped from the tag
	 * set on the clicked view during binding.
	 */
	private View.OnClickListener commentClickListener = new CommentClickListener(this);
	private View.OnClickListener moreRetryListener = new MoreRetryListener(this);

	public CommentSentAdapter(OrderCommentAct activity, ArrayList<CommentItem> items) {
		this.activity = activity;

		// 赋值
		this.items = items;

		inflater = LayoutInflater.from(this.activity);
		// IconManager is given the activity's handler. The cast means the activity's application
		// object must be an ApplicationEx, or construction throws.
		imageLoader = new IconManager(this.activity, this.activity.uiHandler,
				(ApplicationEx) this.activity.getApplication());

	}

	/**
	 * Returns a comment row for the entry, reusing convertView when possible. Its tag always holds
	 * a ChatMessageHolder of type COMMENT, which the binding code after the branches relies on.
	 */
	private View buildCommentView(CommentItem item, int position, View convertView) {
		try {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_comment_sent, null);

				ChatMessageHolder holder = new ChatMessageHolder();
				holder.type = MessageType.COMMENT;

				holder.icon = (RoundImageView) convertView.findViewById(R.id.item_comment_sent_icon);
				holder.nameView = (TextView) convertView.findViewById(R.id.item_comment_sent_title);
				holder.timeView = (TextView) convertView.findViewById(R.id.item_comment_sent_time);

				holder.contentView = (TextView) convertView.findViewById(R.id.item_comment_sent_note);
				holder.money = (TextView) convertView.findViewById(R.id.item_comment_sent_money);

				holder.ratingLayout = convertView.findViewById(R.id.item_comment_sent_rating_layout);
				holder.rating1 = (ImageView) convertView.findViewById(R.id.item_comment_sent_rating_1);
				holder.rating2 = (ImageView) convertView.findViewById(R.id.item_comment_sent_rating_2);
				holder.rating3 = (ImageView) convertView.findViewById(R.id.item_comment_sent_rating_3);
				holder.rating4 = (ImageView) convertView.findViewById(R.id.item_comment_sent_rating_4);
				holder.rating5 = (ImageView) convertView.findViewById(R.id.item_comment_sent_rating_5);

				holder.comment = (TextView) convertView.findViewById(R.id.item_comment_sent_comment);
				holder.comment.setOnClickListener(commentClickListener);

				convertView.setTag(holder);

			} else {
				ItemHolder itemHolder = (ItemHolder) convertView.getTag();
				// A recycled row may come from the load-more layout or have no holder at all. In
				// either case a fresh comment layout is inflated, because the load-more holder
				// lacks the comment fields and binding would fail.
				if (itemHolder == null || itemHolder.type != MessageType.COMMENT) {

					convertView = inflater.inflate(R.layout.item_comment_sent, null);

					ChatMessageHolder holder = new ChatMessageHolder();
					holder.type = MessageType.COMMENT;

					holder.icon = (RoundImageView) convertView.findViewById(R.id.item_comment_sent_icon);
					holder.nameView = (TextView) convertView.findViewById(R.id.item_comment_sent_title);
					holder.timeView = (TextView) convertView.findViewById(R.id.item_comment_sent_time);

					holder.contentView = (TextView) convertView.findViewById(R.id.item_comment_sent_note);
					holder.money = (TextView) convertView.findViewById(R.id.item_comment_sent_money);

					holder.ratingLayout = convertView.findViewById(R.id.item_comment_sent_rating_layout);
					holder.rating1 = (ImageView) convertView.findViewById(R.id.item_comment_sent_rating_1);
					holder.rating2 = (ImageView) convertView.findViewById(R.id.item_comment_sent_rating_2);
					holder.rating3 = (ImageView) convertView.findViewById(R.id.item_comment_sent_rating_3);
					holder.rating4 = (ImageView) convertView.findViewById(R.id.item_comment_sent_rating_4);
					holder.rating5 = (ImageView) convertView.findViewById(R.id.item_comment_sent_rating_5);

					holder.comment = (TextView) convertView.findViewById(R.id.item_comment_sent_comment);
					holder.comment.setOnClickListener(commentClickListener);

					convertView.setTag(holder);
				}
			}

			ChatMessageHolder holder = (ChatMessageHolder) convertView.getTag();

			// 初始化头像
			// 边框是绿色
			imageLoader.setIconWithBorder(holder.icon,
					item.avatarUrl, 5,
					activity.getResources().getColor(R.color.green));

			holder.nameView.setText(item.nickName);
			holder.timeView.setText(item.time);

			// money
			holder.money.setText((item.money / 10) + "元");

			// rating
			holder.comment.setTag(item);
			// Fills the first point stars as checked and the rest as unchecked. For example, point
			// 3 gives three checked and two unchecked. Any point outside 1 to 5 hides the whole
			// star row.
			switch (item.point) {
			case 1:
				holder.rating1.setImageResource(R.drawable.rating_small_check);
				holder.rating2.setImageResource(R.drawable.rating_small_uncheck);
				holder.rating3.setImageResource(R.drawable.rating_small_uncheck);
				holder.rating4.setImageResource(R.drawable.rating_small_uncheck);
				holder.rating5.setImageResource(R.drawable.rating_small_uncheck);
				holder.ratingLayout.setVisibility(View.VISIBLE);
				break;
			case 2:
				holder.rating1.setImageResource(R.drawable.rating_small_check);
				holder.rating2.setImageResource(R.drawable.rating_small_check);
				holder.rating3.setImageResource(R.drawable.rating_small_uncheck);
				holder.rating4.setImageResource(R.drawable.rating_small_uncheck);
				holder.rating5.setImageResource(R.drawable.rating_small_uncheck);
				holder.ratingLayout.setVisibility(View.VISIBLE);
				break;
			case 3:
				holder.rating1.setImageResource(R.drawable.rating_small_check);
				holder.rating2.setImageResource(R.drawable.rating_small_check);
				holder.rating3.setImageResource(R.drawable.rating_small_check);
				holder.rating4.setImageResource(R.drawable.rating_small_uncheck);
				holder.rating5.setImageResource(R.drawable.rating_small_uncheck);
				holder.ratingLayout.setVisibility(View.VISIBLE);
				break;
			case 4:
				holder.rating1.setImageResource(R.drawable.rating_small_check);
				holder.rating2.setImageResource(R.drawable.rating_small_check);
				holder.rating3.setImageResource(R.drawable.rating_small_check);
				holder.rating4.setImageResource(R.drawable.rating_small_check);
				holder.rating5.setImageResource(R.drawable.rating_small_uncheck);
				holder.ratingLayout.setVisibility(View.VISIBLE);
				break;
			case 5:
				holder.rating1.setImageResource(R.drawable.rating_small_check);
				holder.rating2.setImageResource(R.drawable.rating_small_check);
				holder.rating3.setImageResource(R.drawable.rating_small_check);
				holder.rating4.setImageResource(R.drawable.rating_small_check);
				holder.rating5.setImageResource(R.drawable.rating_small_check);
				holder.ratingLayout.setVisibility(View.VISIBLE);
				break;
			default:
				holder.ratingLayout.setVisibility(View.GONE);
				break;
			}
			
			// A positive point shows the note and money and hides the comment view. Zero or a
			// negative point does the reverse. A point above 5 still takes the first branch, even
			// though its stars are hidden.
			if(item.point > 0){
				holder.contentView.setText(item.comment);
				holder.contentView.setVisibility(View.VISIBLE);
				holder.money.setVisibility(View.VISIBLE);
				holder.comment.setVisibility(View.GONE);
				
			}else{
				holder.contentView.setVisibility(View.GONE);
				holder.money.setVisibility(View.GONE);
				holder.comment.setVisibility(View.VISIBLE);
			}

		} catch (Exception e) {
			// A failure is only logged. The view is returned as far as it was bound, so a row can
			// show stale data from its previous entry.
			Log.e("occasion", "CommentSentAdapter : getView : pos=" + position + " : " + e.getMessage());
		}

		return convertView;
	}

	/**
	 * Returns a load-more row and may trigger the next load by itself. As in the comment builder,
	 * a recycled row is reused only when its holder type is MORE.
	 */
	private View buildMoreView(CommentItem item, int position, View convertView) {
		try {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_more, null);

				ChatMessageHolder holder = new ChatMessageHolder();
				holder.type = MessageType.MORE;

				holder.retryView = convertView.findViewById(R.id.item_more_retry);
				holder.progressView = convertView.findViewById(R.id.item_more_loading);
				holder.moreError = convertView.findViewById(R.id.item_more_error);

				convertView.setTag(holder);
			} else {
				ItemHolder itemHolder = (ItemHolder) convertView.getTag();
				if (itemHolder == null || itemHolder.type != MessageType.MORE) {

					convertView = inflater.inflate(R.layout.item_more, null);

					ChatMessageHolder holder = new ChatMessageHolder();
					holder.type = MessageType.MORE;

					holder.retryView = convertView.findViewById(R.id.item_more_retry);
					holder.progressView = convertView.findViewById(R.id.item_more_loading);
					holder.moreError = convertView.findViewById(R.id.item_more_error);

					convertView.setTag(holder);
				}
			}

			ChatMessageHolder holder = (ChatMessageHolder) convertView.getTag();

			// The tag is what MoreRetryListener posts. It is refreshed on every bind because
			// recycled rows may have held another entry.
			holder.retryView.setTag(item);
			holder.retryView.setOnClickListener(moreRetryListener);

			// auto-load the next page while the loading indicator is shown
			if (holder.progressView.getVisibility() == View.VISIBLE && !retrying) {
				// performClick runs MoreRetryListener at once, and that sets retrying to true. For
				// example, the first bind with the spinner visible posts one request, and later
				// rebinds post none while retrying stays true.
				holder.retryView.performClick();
			}

		} catch (Exception e) {
			Log.e("occasion", "CommentSentAdapter : getView : pos=" + position + " : " + e.getMessage());
		}

		return convertView;
	}

	@Override
	public final int getCount() {
		// A null list counts as empty.
		return (items != null) ? items.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		// Positions outside the list yield null instead of throwing.
		return (items != null && position >= 0 && position < items.size()) ? items.get(position) : null;
	}

	@Override
	public final long getItemId(int position) {
		// Ids are just positions, so they shift whenever entries are inserted or removed.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		try {
			// For a null entry, reading item.type throws. That is caught below, and convertView is
			// returned exactly as passed in.
			final CommentItem item = (CommentItem) getItem(position);

			switch (item.type) {
			case COMMENT:
				convertView = buildCommentView(item, position, convertView);
				break;
			case MORE:
				convertView = buildMoreView(item, position, convertView);
				break;
			// Entry types other than COMMENT and MORE get the recycled view back unchanged, which
			// may be null.
			default:
				break;
			}

		} catch (Exception e) {
			Log.e("occasion", "CommentSentAdapter : getView : pos=" + position + " : " + e.getMessage());
		}

		return convertView;
	}

}
