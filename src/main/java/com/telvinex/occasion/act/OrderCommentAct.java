/*
 * Shows two paged lists of order comments, sent and received, each with its own list view and
 * adapter. onCreate wires the tabs and adapters, then requests page 1 of both lists. loadComments
 * posts a request tagged with a CommentQuery, and onResult reads that tag's listKind to pick the
 * list, fills it through JsonParser and puts or drops a trailing MORE item. List refreshes go
 * through uiHandler messages in handleMessage, which also loads the next page when a MORE item
 * comes back (1340/1350). One CommentQuery per list travels inside the MORE item, so its page
 * counter moves up on each load and back down on failure.
 */
package com.telvinex.occasion.act;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsFragmentAct;
import com.telvinex.occasion.adapter.CommentReceivedAdapter;
import com.telvinex.occasion.adapter.CommentSentAdapter;
import com.telvinex.occasion.dlg.OrderCommentDlg;
import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.keep.ListViewEx;
import com.telvinex.occasion.keep.RoundImageView;
import com.telvinex.occasion.model.BaseMessage;
import com.telvinex.occasion.model.CommentItem;
import com.telvinex.occasion.model.IntegerMessage;
import com.telvinex.occasion.model.MessageType;
import com.telvinex.occasion.model.StringMessage;
import com.telvinex.occasion.net.NetManager;
import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.net.ResultCallback;
import com.telvinex.occasion.util.JsonParser;
import com.telvinex.occasion.util.MessageHelper;

import java.util.ArrayList;

public class OrderCommentAct extends AbsFragmentAct implements ResultCallback {

	private View rootView;
	TextView sentTab;
	TextView receivedTab;
	TextView moreButton;
	TextView noDataView;
	ListViewEx sentList;
	ListViewEx receivedList;
	CommentSentAdapter sentAdapter;
	CommentReceivedAdapter receivedAdapter;
	/**
	 * sentType and receivedType are constant variables, which lets onResult use them as case
	 * labels when switching on query.listKind.
	 */
	public final int sentType = 1;
	public final int receivedType = 2;
	/**
	 * Sent to the server as "size"; updateMoreItem checks a full page against the literal 7, so
	 * both must change together.
	 */
	private final int pageSize = 7;
	ArrayList<CommentItem> sentComments = new ArrayList<CommentItem>();
	ArrayList<CommentItem> receivedComments = new ArrayList<CommentItem>();

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_order_comment);

		sentTab = (TextView) findViewById(R.id.act_order_comment_sent);
		receivedTab = (TextView) findViewById(R.id.act_order_comment_received);
		noDataView = (TextView) findViewById(R.id.act_order_comment_nodata);
		sentList = (ListViewEx) findViewById(R.id.act_order_comment_list_sent);
		receivedList = (ListViewEx) findViewById(R.id.act_order_comment_list_received);

		findViewById(R.id.act_order_comment_back).setOnClickListener(new FinishOrderCommentClickListener(this));

		// 发出的评价
		sentTab.setOnClickListener(new GoodTabClickListener(this));

		// 收到的评价
		receivedTab.setOnClickListener(new BadTabClickListener(this));

		sentAdapter = new CommentSentAdapter(this, sentComments);
		sentList.setAdapter(sentAdapter);

		receivedAdapter = new CommentReceivedAdapter(this, receivedComments);
		receivedList.setAdapter(receivedAdapter);

		// Both lists are requested at once; the sent tab's click is then replayed so the first tab
		// is selected the same way a tap would do it.
		loadComments(null, sentType);
		loadComments(null, receivedType);
		sentTab.performClick();
		noDataView.setVisibility(View.GONE);

		rootView = findViewById(R.id.act_order_comment_root);
		refreshUserIcon((RoundImageView) null, rootView);
		registerIconReceiver();
	}

	/**
	 * Request state carried as the network tag: type is the server's list type (0 for sent, 1 for
	 * received), listKind picks the local list, and page counts from 1.
	 */
	public final class CommentQuery {
		public int type = 0;
		public int listKind = 0;
		public int page = 1;
	}

	/**
	 * With a null moreItem this starts a fresh page-1 query for listKind; otherwise it reuses the
	 * query held by the MORE item and ignores listKind, so a query on page 2 asks for page 3.
	 */
	private void loadComments(CommentItem moreItem, int listKind) {
		ArrayList<BaseMessage> nvPairs = new ArrayList<BaseMessage>();
		NetManager manager = NetManager.getInstance(getApplicationContext(), app);

		app.userSession.addVisitBaseInfo(this, nvPairs);

		CommentQuery query;
		if (moreItem == null) {
			query = new CommentQuery();
			query.page = 1;
			query.listKind = listKind;
			if (listKind == sentType) {
				query.type = 0;
				// The adapter flag set here stays on while the request is pending and is cleared
				// in onResult for the same list.
				sentAdapter.retrying = true;
			} else {
				query.type = 1;
				receivedAdapter.loadingMore = true;
			}
		} else {
			query = (CommentQuery) moreItem.query;
			query.page++;
		}

		nvPairs.add(new StringMessage("opType", "getOrderCommentList"));
		nvPairs.add(new IntegerMessage("type", query.type));
		nvPairs.add(new IntegerMessage("page", query.page));
		nvPairs.add(new IntegerMessage("size", pageSize));

		// The query is the tag, so onResult can route the response to the right list and adjust
		// its page.
		manager.postRequestWithTag(ServerConfig.serverUrl, nvPairs, this, query);
	}

	/**
	 * Removes every MORE item, keeping the last one found for reuse, then appends one at the end
	 * only when curCount shows a full page. For example, 7 parsed comments leave a MORE item
	 * pointing at query; 3 leave none, so the list ends there.
	 */
	private static void updateMoreItem(ArrayList<CommentItem> list, CommentQuery query, int curCount) {
		CommentItem more = null;
		int i = 0;
		// The index moves only when nothing is removed, because remove shifts the later items down
		// into slot i.
		while (i < list.size()) {
			CommentItem item = list.get(i);
			if (item.type == MessageType.MORE) {
				list.remove(item);
				more = item;
			} else {
				i++;
			}
		}

		if (curCount >= 7) {
			if (more == null) {
				more = new CommentItem();
				more.type = MessageType.MORE;
			}
			more.query = query;
			list.add(more);
		}
	}

	@Override
	protected final void handleMessage(Message msg) {
		// 1130 and 1140 come from onResult after a sent or received load; if moreButton has been
		// set, its click is replayed after the refresh.
		switch (msg.what) {
		case 1130:
			sentAdapter.notifyDataSetChanged();
			if (moreButton != null) {
				moreButton.performClick();
			}
			break;

		case 1140:
			receivedAdapter.notifyDataSetChanged();
			if (moreButton != null) {
				moreButton.performClick();
			}
			break;

		case 1150: // 更新所有列表
			sentAdapter.notifyDataSetChanged();
			receivedAdapter.notifyDataSetChanged();
			break;

		// msg.obj is the tapped MORE item, whose stored query gives the next page.
		case 1340:
			loadComments((CommentItem) msg.obj, sentType);
			break;

		case 1350:
			loadComments((CommentItem) msg.obj, receivedType);
			break;

		// Opens the comment dialog for the given item; a null item is ignored.
		case 1030:
			CommentItem item = (CommentItem) msg.obj;
			if (item != null) {
				OrderCommentDlg.newInstance(this, item).show(getSupportFragmentManager(), "OrderComment");
			}
			break;

		case 1460:
			refreshUserIcon((RoundImageView) null, rootView);
			break;

		default:
			break;
		}
	}

	@Override
	public final void onResult(boolean success, NetResult data, String response, Object tag) {
		// Only tagged requests from loadComments are handled.
		if (tag == null) {
			return;
		}

		try {
			CommentQuery query = (CommentQuery) tag;
			switch (query.listKind) {
			case sentType:
				if (success) {
					// Page 1 replaces the list; later pages append to it.
					if (query.page <= 1) {
						sentComments.clear();
					}

					// size is the number parsed from this response and decides whether a MORE item
					// is kept.
					int size = JsonParser.parseComments(response, sentComments);
					if (sentComments.size() > 0) {
						updateMoreItem(sentComments, query, size);
					}
				} else {
					if (!TextUtils.isEmpty(data.getMessage())) {
						MessageHelper.postMessage(uiHandler, 1010, data.message);
					} else {
						MessageHelper.postMessage(uiHandler, 1010, "获取订单评价失败");
					}
					// Undoing the increment lets the next MORE tap ask for the same page again:
					// page 3 fails, becomes 2, and the next tap moves it back to 3. Math.max keeps
					// it at least 1.
					query.page = Math.max(1, query.page - 1);
				}
				// The flag is cleared on success and on failure alike, before the list refresh is
				// posted.
				sentAdapter.retrying = false;
				uiHandler.sendEmptyMessage(1130);
				break;

			case receivedType:
				if (success) {
					if (query.page <= 1) {
						receivedComments.clear();
					}

					int size = JsonParser.parseComments(response, receivedComments);
					if (receivedComments.size() > 0) {
						updateMoreItem(receivedComments, query, size);
					}
				} else {
					if (!TextUtils.isEmpty(data.getMessage())) {
						MessageHelper.postMessage(uiHandler, 1010, data.message);
					} else {
						MessageHelper.postMessage(uiHandler, 1010, "获取订单评价失败");
					}
					query.page = Math.max(1, query.page - 1);
				}
				receivedAdapter.loadingMore = false;
				uiHandler.sendEmptyMessage(1140);
				break;
			}
		} catch (Exception e) {
			Log.e("occasion", "OrderCommentAct : onNetFetched : " + tag);
		}
	}
}
