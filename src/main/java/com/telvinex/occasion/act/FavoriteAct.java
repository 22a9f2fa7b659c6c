/*
 * Lists the users the current user follows, eight per request, with pull-to-refresh, a "more"
 * footer row and per-user unfollow. loadPage sends "getFollowList" with a PageInfo tag.
 * loadCallback clears the list when adapter.refreshing marks a page-1 load, appends the new users
 * and lets refreshMoreFooter attach the same PageInfo to a footer row, so a tap on it continues
 * the count. The loading flag blocks a second load until loadCallback runs. Unfollow goes through
 * message 2250 and deleteCallback, and both paths redraw through message 2260.
 */
package com.telvinex.occasion.act;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsFragmentAct;
import com.telvinex.occasion.adapter.FavoriteAdapter;
import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.keep.ListViewEx;
import com.telvinex.occasion.keep.RefreshListView;
import com.telvinex.occasion.keep.RoundImageView;
import com.telvinex.occasion.model.UserInfo;
import com.telvinex.occasion.model.IntegerMessage;
import com.telvinex.occasion.model.MessageType;
import com.telvinex.occasion.model.BaseMessage;
import com.telvinex.occasion.model.StringMessage;
import com.telvinex.occasion.net.ResultCallback;
import com.telvinex.occasion.net.NetManager;
import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.util.MessageHelper;
import com.telvinex.occasion.util.JsonParser;
import android.util.Log;

import java.util.ArrayList;

/**
 * 收藏管理
 */
public class FavoriteAct extends AbsFragmentAct implements ResultCallback {

	/**
	 * 根布局
	 */
	private View rootView;

	/**
	 * 进度条
	 */
	private View progressBar;

	/**
	 * 列表下拉控件
	 */
	RefreshListView refreshLayout;

	/**
	 * item列表
	 */
	private ListViewEx listView;

	/**
	 * 无数据时的提示信息
	 */
	private View noDataView;

	/**
	 * 列表适配器
	 */
	FavoriteAdapter adapter;

	/**
	 * 每页size大小
	 */
	private final int pageSize = 8;

	/**
	 * 页码
	 */
	public class PageInfo {
		/**
		 * One instance is shared by the request tag and the footer row, so loadPage's increment
		 * and loadCallback's decrement move the page the footer asks for next.
		 */
		public int page = 1;
	}

	/**
	 * 是否正在加载中
	 */
	boolean loading = false;

	/**
	 * 列表数据
	 */
	ArrayList<UserInfo> listItem = new ArrayList<UserInfo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_favorite);
		rootView = findViewById(R.id.act_favorite_root);
		progressBar = findViewById(R.id.act_favorite_progbar);
		refreshLayout = (RefreshListView) findViewById(R.id.act_favorite_list_layout);
		listView = (ListViewEx) findViewById(R.id.act_favorite_list);
		// 适配器加载数据
		adapter = new FavoriteAdapter(this, listItem);
		listView.setAdapter(adapter);
		noDataView = findViewById(R.id.act_favorite_nodata);
		findViewById(R.id.act_favorite_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the footer row, marked by type MORE, triggers a load; tapping a followed
				// user does nothing here.
				Object item = parent.getItemAtPosition(position);
				// 点击"更多"加载下一页
				if (item instanceof UserInfo && ((UserInfo) item).type == MessageType.MORE) {
					loadPage((UserInfo) item);
				}
			}
		});
		refreshLayout.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadPage(null);
			}
		});
		loadPage(null);
		refreshUserIcon((RoundImageView) null, rootView);
	}

	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		case 1240:
			progressBar.setVisibility(View.VISIBLE);
			break;
		case 1250:
			progressBar.setVisibility(View.GONE);
			// The height check means the pull layout is only told to refresh once it has a size.
			if (refreshLayout.getHeight() > 0) {
				refreshLayout.refresh(); // a pull's header folds away once the page is in
			}
			break;
		case 2240:// 加载数据
			loadPage((UserInfo) msg.obj);
			break;
		case 2250:// 删除item
			UserInfo deleteItem = (UserInfo) msg.obj;
			// Items whose userId is 0 send no request. Otherwise a "follow" request with type 2 is
			// sent, carrying the item as tag.
			int deleteId = deleteItem.userId;
			if (deleteId != 0) {
				try {
					ArrayList<BaseMessage> params = new ArrayList<BaseMessage>();
					NetManager netRequest = NetManager.getInstance(FavoriteAct.this, app);
					app.userSession.addVisitBaseInfo(this, params);
					params.add(new StringMessage("opType", "follow"));// 关注
					params.add(new IntegerMessage("toUserId", deleteId));
					params.add(new IntegerMessage("type", 2));// 取消
					netRequest.postRequestWithTag(ServerConfig.serverUrl, params, deleteCallback, deleteItem);
				} catch (Exception e) {
					Log.e("occasion", "FavoriteAct : ComDef.MSG_CLICK_FAVORITE_DELETE : " + e.getMessage());
				}
			}
			break;
		case 2260:// 刷新数据
			adapter.notifyDataSetChanged();
			updateEmptyView();
			break;
		case 1460:
			refreshUserIcon((RoundImageView) null, rootView);
			break;
		}
	}

	@Override
	public void onResult(boolean succeeded, NetResult result, String data, Object extra) {
	}

	private ResultCallback deleteCallback = new ResultCallback() {
		@Override
		public void onResult(boolean succeeded, NetResult result, String data, Object extra) {
			try {
				if (succeeded) {
					UserInfo item = (UserInfo) extra;
					// The list only changes after the server confirms; remove uses equals and
					// drops the first matching entry.
					listItem.remove(item);
					uiHandler.sendEmptyMessage(2260);
				} else {
					MessageHelper.postMessage(uiHandler, 1010, result.getMessage());
				}
			} catch (Exception e) {
				Log.e("occasion", "FavoriteAct : onNetFetched #favorite_cancel : " + e.getMessage());
			}
		}
	};

	/**
	 * 加载数据
	 */
	private void loadPage(UserInfo lastItem) {
		// Requests made while a load is in flight are dropped, not queued.
		if (loading) {
			return;
		}
		loading = true;
		ArrayList<BaseMessage> params = new ArrayList<BaseMessage>();
		NetManager netRequest = NetManager.getInstance(getApplicationContext(), app);
		app.userSession.addVisitBaseInfo(this, params);
		PageInfo pageInfo;
		if (lastItem == null) {
			// A refresh always starts a new PageInfo at page 1 and flags the adapter so
			// loadCallback will clear the list.
			pageInfo = new PageInfo();
			pageInfo.page = 1;
			adapter.refreshing = true;
		} else {
			// Reuses the PageInfo that refreshMoreFooter attached. The page is advanced before
			// sending and stepped back if the request fails.
			pageInfo = (PageInfo) lastItem.pageTag;
			pageInfo.page++;
			// Next pages leave the flag off, so their results are appended.
			adapter.refreshing = false;
		}
		// 添加请求参数
		params.add(new StringMessage("opType", "getFollowList"));// 请求操作类型
		// Example: after a first full page of 8, a footer tap sends page 2 with size 8.
		params.add(new IntegerMessage("page", pageInfo.page));// 当前页面
		params.add(new IntegerMessage("size", pageSize));// 页面尺寸
		netRequest.postRequestWithTag(ServerConfig.serverUrl, params, loadCallback, pageInfo);
		uiHandler.sendEmptyMessage(1240);
	}

	private ResultCallback loadCallback = new ResultCallback() {
		@Override
		public void onResult(boolean succeeded, NetResult result, String data, Object extra) {
			// Cleared before parsing so an exception below cannot leave loading stuck.
			loading = false;
			try {
				if (succeeded) {
					ArrayList<UserInfo> moreItems = JsonParser.parseUserList(data);
					if (adapter.refreshing) { // page 1 again (first load or a pull): the list starts over
						adapter.refreshing = false;
						listItem.clear();
					}
					// An empty page shows a toast but still runs refreshMoreFooter, which then
					// leaves no footer.
					if (moreItems.size() <= 0) {
						MessageHelper.postMessage(uiHandler, 1010, "未找到更多收藏信息");
					} else {
						listItem.addAll(moreItems);
					}
					refreshMoreFooter(listItem, (PageInfo) extra, moreItems.size());
					uiHandler.sendEmptyMessage(2260);
				} else {
					((PageInfo) extra).page--;
					// The counter was just stepped back, so a failed footer tap retries the same
					// page next time. A failed refresh leaves its own PageInfo at 0, but that
					// object is not attached to any footer.
					MessageHelper.postMessage(uiHandler, 1010, result.getMessage());
				}
			} catch (Exception e) {
				Log.e("occasion", "FavoriteAct : onNetFetched #favorite_list : " + e.getMessage());
			}
			// Sent after success, failure or an exception, so the progress bar hides and
			// handleMessage can finish a pull.
			uiHandler.sendEmptyMessage(1250);
		}
	};

	private void refreshMoreFooter(ArrayList<UserInfo> items, PageInfo pageInfo, int size) {
		UserInfo curMoreItem = null;
		int i = 0;
		// i only advances past kept items, so every footer is removed even when two are adjacent;
		// the last one removed is reused.
		while (i < items.size()) {
			UserInfo item = items.get(i);
			if (item.type == MessageType.MORE) {
				items.remove(item);
				curMoreItem = item;
				continue;
			}
			i++;
		}
		// 已加载完全部数据,隐藏箭头
		if (size < pageSize) {// pageSize=8
			// size is the number just fetched. Fewer than 8 means the last page and no footer is
			// put back, while exactly 8 re-adds it at the end.
			return;
		}
		if (curMoreItem == null) {
			curMoreItem = new UserInfo();
			curMoreItem.type = MessageType.MORE;
		}
		curMoreItem.pageTag = pageInfo;
		items.add(curMoreItem);
	}

	private void updateEmptyView() {
		// The empty hint only changes while the list is visible.
		if (listView.getVisibility() == View.VISIBLE) {
			if (listItem.size() <= 0) {
				noDataView.setVisibility(View.VISIBLE);
			} else {
				noDataView.setVisibility(View.GONE);
			}
		}
	}
}
