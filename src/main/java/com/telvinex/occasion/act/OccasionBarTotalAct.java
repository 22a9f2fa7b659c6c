/*
 * Lists bar posts, either everyone's or, when a positive "userid" extra is given, one user's
 * posts. loadBars sends a paged request, with the operation chosen by userId and the page number
 * as tag, and TotalPageCallback handles the result. handleMessage maps codes to actions: 2310
 * share, 2320 open the comment screen, 2330 support, 2300 delete, 2290 report, and 1130/1140
 * redraw the list. When the comment screen returns, onActivityResult finds the matching post by id
 * and either removes it or copies back its counts.
 */
package com.telvinex.occasion.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsOccasionBarAct;
import com.telvinex.occasion.adapter.BarTotalAdapter;
import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.keep.ListViewEx;
import com.telvinex.occasion.keep.RefreshListView;
import com.telvinex.occasion.model.IntegerMessage;
import com.telvinex.occasion.model.OccasionBarItem;
import com.telvinex.occasion.model.BaseMessage;
import com.telvinex.occasion.model.StringMessage;
import com.telvinex.occasion.net.ResultCallback;
import com.telvinex.occasion.net.NetManager;
import android.util.Log;

import java.util.ArrayList;

/**
 * 红馆列表页面
 */
public class OccasionBarTotalAct extends AbsOccasionBarAct {
	/**
	 * Page size sent as "size" with every list request.
	 */
	private final int pageSize = 10;
	/**
	 * Checked in onActivityResult, where an OK result reloads the list from page 1.
	 */
	private final int editRequestCode = 100;
	/**
	 * Used when opening the comment screen, so its returned item can update this list.
	 */
	private final int detailRequestCode = 200;
	private View rootView;
	RefreshListView refreshList;
	private ListViewEx listView;
	private View progressBar;

	BarTotalAdapter adapter;

	/**
	 * 0 lists all posts; a positive id limits the list to that user and switches the title.
	 */
	public int userId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置窗口
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_occasion_bar_total);

		// 参数
		userId = getIntent().getIntExtra("userid", 0);

		// 设置适配
		adapter = new BarTotalAdapter(this);
		rootView = findViewById(R.id.act_occasion_bar_total_root);
		progressBar = findViewById(R.id.act_occasion_bar_total_progbar);
		listView = (ListViewEx) findViewById(R.id.act_occasion_bar_total_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new TotalItemClick(this));

		// 下拉刷新容器
		refreshList = (RefreshListView) findViewById(R.id.act_occasion_bar_total_list_layout);
		refreshList.setOnRefreshListener(new TotalRefreshListener(this));

		// 顶部标题返回点击
		findViewById(R.id.act_occasion_bar_total_btn_back).setOnClickListener(new TotalBackClick(this));

		// 顶部标题编辑点击
		View editButton = findViewById(R.id.act_occasion_bar_total_btn_edit);
		editButton.setOnClickListener(new TotalEditClick(this));
		if (app.userSession.userType != 2) {
			editButton.setVisibility(View.GONE);
		}

		// 是否只显示某个用户的红馆
		if (userId > 0) {
			((ImageView) findViewById(R.id.act_occasion_bar_total_title)).setImageResource(R.drawable.txt_persion_state);
			if (userId != app.userSession.userId) {
				editButton.setVisibility(View.GONE);
			}
		}

		// 加载红馆列表
		loadBars(1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			switch (requestCode) {
			case editRequestCode: // 编辑后的返回
				if (resultCode == RESULT_OK) {
					loadBars(1);
				}
				break;
			case detailRequestCode: // 详情的返回
				// With no result data nothing changes, for example after the back button.
				if (data != null) {
					OccasionBarItem item = (OccasionBarItem) data.getSerializableExtra("item");
					OccasionBarItem mineItem = null;
					// A linear search by id, because the returned item is a separate object from
					// the one in the adapter.
					for (OccasionBarItem i : adapter.items) {
						if (i.id == item.id) {
							mineItem = i;
							break;
						}
					}
					if (mineItem != null) {
						// The comment screen can report "deletebar"; otherwise only the share,
						// comment and praise counts are copied back.
						if (data.getBooleanExtra("deletebar", false)) {
							adapter.items.remove(mineItem);
						} else {
							mineItem.shareCount = item.shareCount;
							mineItem.commentCount = item.commentCount;
							mineItem.praiseCount = item.praiseCount;
						}
						// The list is redrawn only when a matching post was found.
						uiHandler.sendEmptyMessage(1130);
					}
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			Log.e("occasion", "OccasionBarTotalAct : onActivityResult : "
					+ e.getMessage());
		}
	}

	@Override
	protected void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 1240: // 显示进度条
				progressBar.setVisibility(View.VISIBLE);
				break;

			case 1250: // 隐藏进度条
				progressBar.setVisibility(View.GONE);
				break;

			// Both codes just redraw the adapter's current items.
			case 1130:
			case 1140:
				adapter.notifyDataSetChanged();
				break;

			case 2310:
				clickShare(msg.obj);
				break;

			case 2320:
				if (msg.obj != null) {
					// Opens the comment screen with "comment" true so it taps its comment area
					// itself; its result comes back under detailRequestCode.
					Intent intent = new Intent(OccasionBarTotalAct.this, OccasionBarCommentAct.class);
					intent.putExtra("item", (OccasionBarItem) msg.obj);
					intent.putExtra("comment", true);
					if (userId > 0) {
						intent.putExtra("titleid", userId);
					}
					startActivityForResult(intent, detailRequestCode);
				}
				break;

			case 2330:
				clickSupport(msg.obj);
				break;

			case 2300:
				showDeletePopup(rootView, (OccasionBarItem) msg.obj, itemCallback);
				break;

			case 2290:
				showReportPopup(rootView, (OccasionBarItem) msg.obj);
				break;

			default:
				break;
			}
		} catch (Exception e) {
			Log.e("occasion", "OccasionBarTotalAct : onHandleMessage : "
					+ e.getMessage());
		}
	}

	/**
	 * 加载红馆列表
	 */
	public void loadBars(int page) {
		// A call made while a page is loading is ignored.
		if (!adapter.loading) {
			adapter.loading = true;

			NetManager request = NetManager.getInstance(this, app);
			ArrayList<BaseMessage> paramList = new ArrayList<BaseMessage>();
			app.userSession.addVisitBaseInfo(this, paramList);
			// A user filter selects a different operation and adds that user as toUserId.
			if (userId > 0) {
				paramList.add(new StringMessage("opType", "getO2BSmoLst"));
				paramList.add(new IntegerMessage("toUserId", userId));
			} else {
				paramList.add(new StringMessage("opType", "getO2BarList"));
			}
			paramList.add(new IntegerMessage("size", pageSize));
			paramList.add(new IntegerMessage("page", page));
			// The page number is the request tag, so the callback knows which page the rows belong
			// to.
			request.postRequestWithTag(ServerConfig.serverUrl, paramList, pageCallback, Integer.valueOf(page));

			uiHandler.sendEmptyMessage(1240);
		}
	}

	/**
	 * 加载红馆列表回调
	 */
	private ResultCallback pageCallback = new TotalPageCallback(this);

	/**
	 * 操作项回调
	 */
	private ResultCallback itemCallback = new TotalItemCallback(this);
}
