/*
 * Shows the current user's dynamic messages as a paged list, eight per request, with
 * pull-to-refresh, a "more" footer row and per-item deletion. loadPage sends the "getO2BUrCmtLst"
 * request with a PageInfo as tag. loadCallback then replaces or extends listItem and calls
 * refreshMoreFooter, which attaches that PageInfo to the footer so the next tap on it continues
 * from the same counter. The loading flag is set in loadPage and cleared only in loadCallback, so
 * a second load cannot start while one is in flight. Deletion runs through message 2360 and
 * deleteCallback, and list changes reach the screen through message 2350.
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
import com.telvinex.occasion.adapter.DynamicAdapter;
import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.keep.ListViewEx;
import com.telvinex.occasion.keep.RefreshDynamicListView;
import com.telvinex.occasion.keep.RoundImageView;
import com.telvinex.occasion.model.Dynamic;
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
 * 动态消息
 */
public class DynamicMessageAct extends AbsFragmentAct implements ResultCallback {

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
	RefreshDynamicListView refreshLayout;

	/**
	 * 列表
	 */
	private ListViewEx listView;

	/**
	 * 无数据提示信息
	 */
	private View noDataView;

	/**
	 * 列表页面适配器
	 */
	DynamicAdapter adapter;

	/**
	 * 每页条数
	 */
	private final int pageSize = 8;

	/**
	 * 页码
	 */
	public class PageInfo {
		/**
		 * One instance is shared by the request tag and the footer item, so loadPage's increment
		 * and loadCallback's decrement change the page the footer will ask for next.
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
	ArrayList<Dynamic> listItem = new ArrayList<Dynamic>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_dynamic_message);
		rootView = findViewById(R.id.act_dynamic_message_root);
		progressBar = findViewById(R.id.act_dynamic_message_progbar);
		refreshLayout = (RefreshDynamicListView) findViewById(R.id.act_dynamic_message_list_layout);
		listView = (ListViewEx) findViewById(R.id.act_dynamic_message_list);
		adapter = new DynamicAdapter(this, listItem);
		listView.setAdapter(adapter);
		refreshLayout.setDynamicAdapter(adapter);
		noDataView = findViewById(R.id.act_dynamic_message_nodata);
		findViewById(R.id.act_dynamic_message_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the footer row loads more; taps on ordinary dynamics do nothing here.
				Object item = parent.getItemAtPosition(position);
				// 点击"更多"加载下一页
				if (item instanceof Dynamic && ((Dynamic) item).itemType == MessageType.MORE) {
					loadPage((Dynamic) item);
				}
			}
		});
		refreshLayout.setOnRefreshListener(new RefreshDynamicListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull always restarts from page 1 with a fresh PageInfo.
				loadPage(null);
			}
		});
		loadPage(null);
		refreshUserIcon((RoundImageView) null, rootView);
	}

	@Override
	protected void handleMessage(Message msg) {
		// 1240 and 1250 bracket each page load. 2350 must follow any change to listItem so the
		// adapter and the empty hint catch up.
		switch (msg.what) {
		case 1240:
			progressBar.setVisibility(View.VISIBLE);
			break;
		case 1250:
			progressBar.setVisibility(View.GONE);
			break;
		case 2340:// 请求数据
			loadPage((Dynamic) msg.obj);
			break;
		case 2350:// 更新数据
			adapter.notifyDataSetChanged();
			updateEmptyView();
			break;
		case 2360:// 删除item
			Dynamic item = (Dynamic) msg.obj;
			if (item != null) {
				try {
					// The request carries both the dynamic's barId and its commentId. The item
					// itself is the tag so deleteCallback can remove that entry.
					ArrayList<BaseMessage> params = new ArrayList<BaseMessage>();
					NetManager netRequest = NetManager.getInstance(DynamicMessageAct.this, app);
					app.userSession.addVisitBaseInfo(DynamicMessageAct.this, params);
					params.add(new StringMessage("opType", "setO2BCmtRd"));
					// 动态id
					params.add(new IntegerMessage("o2barId", item.barId));
					// 评论id
					params.add(new IntegerMessage("cmtId", item.commentId));
					netRequest.postRequestWithTag(ServerConfig.serverUrl, params, deleteCallback, item);
				} catch (Exception e) {
					Log.e("occasion", "DynamicMessageAct : ComDef.MSG_SUCC_SELECT_DELETE_DYNMIC : " + e.getMessage());
				}
			}
			break;
		case 1460:
			refreshUserIcon((RoundImageView) null, rootView);
			break;
		}
	}

	@Override
	public void onResult(boolean succeeded, NetResult result, String data, Object extra) {
	}

	private ResultCallback deleteCallback = new UiThreadCallback(this, new ResultCallback() {
		@Override
		public void onResult(boolean succeeded, NetResult result, String data, Object extra) {
			try {
				if (succeeded) {
					// The list only changes after the server reports success; ArrayList.remove
					// uses equals and drops the first matching entry.
					Dynamic item = (Dynamic) extra;
					listItem.remove(item);
					uiHandler.sendEmptyMessage(2350);
				} else {
					MessageHelper.postMessage(uiHandler, 1010, result.getMessage());
				}
			} catch (Exception e) {
				Log.e("occasion", "DynamicMessageAct : onNetFetched : " + e.getMessage());
			}
		}
	});

	/**
	 * 加载数据
	 */
	private void loadPage(Dynamic lastItem) {
		// While a load is in flight, further refreshes and footer taps are ignored rather than
		// queued.
		if (loading) {
			return;
		}
		loading = true;
		ArrayList<BaseMessage> params = new ArrayList<BaseMessage>();
		NetManager netRequest = NetManager.getInstance(getApplicationContext(), app);
		app.userSession.addVisitBaseInfo(this, params);
		PageInfo pageInfo;
		if (lastItem == null) {
			// A refresh builds a new PageInfo at page 1 instead of reusing the footer's, and
			// refreshMoreFooter later attaches this new one in place of the old counter.
			pageInfo = new PageInfo();
			pageInfo.page = 1;
			adapter.refreshing = true;
		} else {
			// Reuses the PageInfo that refreshMoreFooter attached. The page is advanced before
			// sending and stepped back by loadCallback if the request fails.
			pageInfo = (PageInfo) lastItem.pageTag;
			pageInfo.page++;
		}
		// 添加请求参数
		params.add(new StringMessage("opType", "getO2BUrCmtLst"));// 请求操作类型
		// Example: after a first load of 8 items, tapping the footer sends page 2 with size 8.
		params.add(new IntegerMessage("page", pageInfo.page));// 当前页面
		params.add(new IntegerMessage("size", pageSize));// 页面尺寸
		netRequest.postRequestWithTag(ServerConfig.serverUrl, params, loadCallback, pageInfo);
		uiHandler.sendEmptyMessage(1240);
	}

	/**
	 * 刷新列表页面
	 */
	private void refreshMoreFooter(ArrayList<Dynamic> items, PageInfo pageInfo, int size) {
		Dynamic curMoreItem = null;
		int i = 0;
		// When a footer is removed, i is not advanced, so the element that shifted into position i
		// is checked next. Every footer is stripped, and the last one found is kept for reuse.
		while (i < items.size()) {
			Dynamic item = items.get(i);
			if (item.itemType == MessageType.MORE) {
				items.remove(item);
				curMoreItem = item;
				continue;
			}
			i++;
		}
		// 已加载完全部动态,隐藏箭头
		if (size < pageSize) {// pageSize=8
			// size is the count just fetched, not the list length. 8 fetched puts a footer back,
			// while 3 or 0 fetched marks the last page and leaves none.
			return;
		}
		if (curMoreItem == null) {
			curMoreItem = new Dynamic();
			curMoreItem.itemType = MessageType.MORE;
		}
		// The footer always ends up last, even when new items were appended after an old footer.
		curMoreItem.pageTag = pageInfo;
		items.add(curMoreItem);
	}

	private ResultCallback loadCallback = new UiThreadCallback(this, new ResultCallback() {
		@Override
		public void onResult(boolean succeeded, NetResult result, String data, Object extra) {
			// Cleared first, so a failed parse or any exception below still lets the next load
			// start.
			loading = false;
			try {
				if (succeeded) {
					ArrayList<Dynamic> moreItems = JsonParser.parseJSONDynamicMessageList(data);
					// A page-1 result replaces the whole list; later pages append to it.
					if (((PageInfo) extra).page == 1) {
						listItem.clear();
					}
					if (moreItems.size() <= 0) {
						MessageHelper.postMessage(uiHandler, 1010, "未找到更多动态信息");
					} else {
						listItem.addAll(moreItems);
					}
					refreshMoreFooter(listItem, (PageInfo) extra, moreItems.size());
					uiHandler.sendEmptyMessage(2350);
				} else {
					// A failed next page steps the counter back so the footer retries the same
					// page; page 1 is never decremented.
					if (((PageInfo) extra).page > 1) {
						((PageInfo) extra).page--;
					}
					MessageHelper.postMessage(uiHandler, 1010, result.getMessage());
				}
			} catch (Exception e) {
				Log.e("occasion", "DynamicMessageAct : onNetFetched : " + e.getMessage());
			}
			// Runs after success, failure or an exception, so the progress bar is hidden in each
			// case. The pull layout is only told to refresh once it has been laid out.
			uiHandler.sendEmptyMessage(1250);
			if (refreshLayout.isLaidOut()) {
				refreshLayout.refresh();
			}
		}
	});

	/**
	 * 判断列表数据是否存在
	 */
	private void updateEmptyView() {
		// The empty hint is only touched while the list itself is visible.
		if (listView.getVisibility() == View.VISIBLE) {
			if (listItem.size() <= 0) {
				noDataView.setVisibility(View.VISIBLE);
			} else {
				noDataView.setVisibility(View.GONE);
			}
		}
	}
}
