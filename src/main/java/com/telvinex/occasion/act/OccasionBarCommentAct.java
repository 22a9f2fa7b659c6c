/*
 * Shows one bar post in a list header with its paged comments below it, and lets the user comment
 * on the post. onCreate resolves the post from the "item" extra, or else builds one from a
 * positive "barid" extra. It wires the header and list click handlers, which are separate classes
 * given this activity, then loads comment page 1. Comment loads and comment posts send network
 * requests whose results go to CommentPageCallback and CommentPostCallback. Screen updates go
 * through handleMessage codes: 1240 and 1250 show and hide the progress bar, and 1140 redraws the
 * header and the list. The adapter.loading flag and the commenting flag stop a second request from
 * starting while one is already running.
 */
package com.telvinex.occasion.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsOccasionBarAct;
import com.telvinex.occasion.adapter.BarCommentAdapter;
import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.keep.ListViewEx;
import com.telvinex.occasion.keep.RefreshListView;
import com.telvinex.occasion.keep.RoundImageView;
import com.telvinex.occasion.model.IntegerMessage;
import com.telvinex.occasion.model.MessageType;
import com.telvinex.occasion.model.OccasionBarItem;
import com.telvinex.occasion.model.BaseMessage;
import com.telvinex.occasion.model.StringMessage;
import com.telvinex.occasion.net.ResultCallback;
import com.telvinex.occasion.net.NetManager;
import android.util.Log;
import com.telvinex.occasion.util.AppUtil;

import java.util.ArrayList;

/**
 * 红馆 - 评论页面
 */
public class OccasionBarCommentAct extends AbsOccasionBarAct {
	/**
	 * Page size sent as "size" in every comment request.
	 */
	private final int pageSize = 10;
	private View titleView;
	RefreshListView refreshList;
	private ListViewEx listView;
	private View headView;
	private View footerView;
	private View progressBar;
	private View toolbarView;
	private View commentLayout;
	EditText commentInput;

	BarCommentAdapter adapter;

	/**
	 * The post this screen shows; it is bound to the header, and message 2300 compares its owner
	 * with the current user.
	 */
	OccasionBarItem item = null;
	/**
	 * Set when a comment is posted and checked before the next post; this class never clears it.
	 */
	boolean commenting = false;
	PopupWindow popupWindow = null;
	View rootView;

	/**
	 * Taken from the "titleid" extra; a positive value switches the title image to the personal
	 * one.
	 */
	public int titleId = 0;

	/**
	 * 操作项回调
	 */
	ResultCallback itemCallback = new CommentItemCallback(this);

	@Override
	@SuppressLint("InflateParams")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置窗口
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_occasion_bar_comment);

		// 标题布局
		ImageView titleImage = (ImageView) findViewById(R.id.act_occasion_bar_comment_title);

		// 参数
		Intent intent = getIntent();
		// A passed item takes priority, and "barid" is read only when there is no item.
		item = (OccasionBarItem) intent.getSerializableExtra("item");
		if (item == null) {
			int barid = intent.getIntExtra("barid", 0);
			// finish() does not stop onCreate, so the return is needed; without it the code below
			// would use a null item.
			if (barid <= 0) {
				AppUtil.showToastCenter(this, "无法获取itembar或者barid", Toast.LENGTH_LONG);
				finish();
				return;
			} else {
				// Only the id is filled in here, so bindBarHeader shows or hides the header
				// according to whatever userId the constructor leaves.
				item = new OccasionBarItem(MessageType.BAR);
				item.id = barid;
				titleImage.setImageResource(R.drawable.txt_persion_state);
			}
		} else {
			// Inherited flag; it is set only when a full item was passed in, not when the screen
			// was built from a bare barid.
			returnResultOnShare = true;

			titleId = intent.getIntExtra("titleid", 0);
			// The personal title shows when a titleid was passed or when the post belongs to the
			// logged-in user.
			if (titleId > 0 || item.userId == app.userSession.userId) {
				titleImage.setImageResource(R.drawable.txt_persion_state);
			}
		}

		// 控件加载
		rootView = findViewById(R.id.act_occasion_bar_comment_root);
		progressBar = findViewById(R.id.act_occasion_bar_comment_progbar);
		// The header is inflated without a parent because the list adds it itself as a header
		// view.
		headView = LayoutInflater.from(this).inflate(R.layout.unit_occasion_bar_comment_head, null);

		// 设置适配器
		adapter = new BarCommentAdapter(this);
		listView = (ListViewEx) findViewById(R.id.act_occasion_bar_comment_list);
		listView.addHeaderView(headView);
		listView.setAdapter(adapter);

		// Must come after the adapter is created, because bindBarHeader uses it to load the
		// portrait and thumbnail.
		bindBarHeader(item);

		// 下拉刷新容器
		refreshList = (RefreshListView) findViewById(R.id.act_occasion_bar_comment_list_layout);
		refreshList.setOnRefreshListener(new CommentRefreshListener(this));

		// 顶部标题返回点击
		findViewById(R.id.act_occasion_bar_comment_btn_back).setOnClickListener(new CommentBackClick(this));

		// 点击"转发"按钮
		headView.findViewById(R.id.item_occasion_bar_total_share_layout).setOnClickListener(
				new CommentShareClick(this));

		// 点击"赞"操作
		headView.findViewById(R.id.item_occasion_bar_total_support_layout).setOnClickListener(
				new CommentSupportClick(this));

		// 点击"操作"按钮
		headView.findViewById(R.id.item_occasion_bar_total_operation).setOnClickListener(
				new CommentOperationClick(this));

		// 点击"评论"按钮
		commentLayout = headView.findViewById(R.id.item_occasion_bar_total_comment_layout);
		commentLayout.setOnClickListener(new CommentLayoutClick(this));

		// 是否点击"评论"
		if (intent.getBooleanExtra("comment", false)) {
			// Queues a simulated tap on the comment area 100 ms later, so it runs only after
			// onCreate has returned and the header is in place.
			uiHandler.sendEmptyMessageDelayed(2370, 100L);
		}

		// 加载评论列表
		loadComments(item.id, 1);
	}

	@Override
	protected void handleMessage(Message msg) {
		// Any exception is logged and swallowed, so one bad message cannot crash the screen.
		try {
			switch (msg.what) {
			case 1240: // 显示进度条
				progressBar.setVisibility(View.VISIBLE);
				break;

			case 1250: // 隐藏进度条
				progressBar.setVisibility(View.GONE);
				break;

			case 1140:
				// 更新头部和列表
				bindBarHeader(item);
				adapter.notifyDataSetChanged();
				break;

			case 2370: // 点击"评论"
				commentLayout.performClick();
				break;

			case 2300: // 自己的内容才能删除
				// This local shadows the field; this.item below is the post itself and item is the
				// entry the message refers to.
				OccasionBarItem item = (OccasionBarItem) msg.obj;
				// A user may delete their own entry, and the post owner may delete any entry under
				// the post.
				if (item.userId == app.userSession.userId || this.item.userId == app.userSession.userId) {
					showDeletePopup(rootView, item, itemCallback);
				}
				break;

			case 1280:
				finish();
				break;

			default:
				break;
			}
		} catch (Exception e) {
			Log.e("occasion", "OccasionBarItemAct : onHandleMessage : "
					+ e.getMessage());
		}
	}

	/**
	 * 绑定头部
	 */
	private void bindBarHeader(OccasionBarItem item) {
		// With no positive owner id, the whole header is hidden and nothing else is bound.
		if (item.userId <= 0) {
			headView.setVisibility(View.GONE);
		} else {
			headView.setVisibility(View.VISIBLE);

			TextView nameText = (TextView) headView.findViewById(R.id.item_occasion_bar_total_name);
			nameText.setText(item.userName);

			TextView timeText = (TextView) headView.findViewById(R.id.item_occasion_bar_total_time);
			timeText.setText(item.time);

			TextView textText = (TextView) headView.findViewById(R.id.item_occasion_bar_total_text);
			textText.setText(item.text);

			TextView shareText = (TextView) headView.findViewById(R.id.item_occasion_bar_total_share_text);
			shareText.setText(Integer.toString(item.shareCount));

			TextView commentText = (TextView) headView.findViewById(R.id.item_occasion_bar_total_comment_text);
			commentText.setText(Integer.toString(item.commentCount));

			TextView supportText = (TextView) headView.findViewById(R.id.item_occasion_bar_total_support_text);
			supportText.setText(Integer.toString(item.praiseCount));

			ImageView levelImage = (ImageView) headView.findViewById(R.id.item_occasion_bar_total_level);
			// Levels 1 to 5 each show their own badge, and any other value hides the badge.
			switch (item.level) {
			case 1:
				levelImage.setImageResource(R.drawable.icon_user_level_1);
				levelImage.setVisibility(View.VISIBLE);
				break;
			case 2:
				levelImage.setImageResource(R.drawable.icon_user_level_2);
				levelImage.setVisibility(View.VISIBLE);
				break;
			case 3:
				levelImage.setImageResource(R.drawable.icon_user_level_3);
				levelImage.setVisibility(View.VISIBLE);
				break;
			case 4:
				levelImage.setImageResource(R.drawable.icon_user_level_4);
				levelImage.setVisibility(View.VISIBLE);
				break;
			case 5:
				levelImage.setImageResource(R.drawable.icon_user_level_5);
				levelImage.setVisibility(View.VISIBLE);
				break;
			default:
				levelImage.setVisibility(View.GONE);
				break;
			}

			RoundImageView portrait = (RoundImageView) headView.findViewById(R.id.item_occasion_bar_total_portrait);
			// A dark grey ring, rgb(29,29,29), 4 units thick, drawn around the round portrait.
			portrait.setOutsideColor(Color.rgb(0x1d, 0x1d, 0x1d));
			portrait.setThickness(4);
			adapter.loadPortrait(portrait, item.portrait);
			portrait.setOnClickListener(new CommentPortraitClick(this));

			// 缩略图
			if (item.thumb != null) {
				ImageView thumb = (ImageView) headView.findViewById(R.id.item_occasion_bar_total_thumb);
				thumb.setVisibility(View.VISIBLE);
				// If the adapter cannot load the thumb, a bundled logo is shown instead.
				if (!adapter.loadThumb(thumb, item.thumb)) {
					thumb.setImageResource(R.drawable.logo_about);
				}
				// The thumb value is kept on the view as its tag.
				thumb.setTag(item.thumb);
				thumb.setOnClickListener(new CommentThumbClick(this));
			}
		}
	}

	/**
	 * 加载评论
	 */
	public void loadComments(int barid, int page) {
		// A call made while a load is in flight is silently ignored, so a refresh cannot start a
		// second request.
		if (!adapter.loading) {
			adapter.loading = true;

			NetManager request = NetManager.getInstance(this, app);
			ArrayList<BaseMessage> paramList = new ArrayList<BaseMessage>();
			app.userSession.addVisitBaseInfo(this, paramList);
			paramList.add(new StringMessage("opType", "getO2BDetail"));
			paramList.add(new IntegerMessage("o2barId", barid));
			paramList.add(new IntegerMessage("size", pageSize));
			paramList.add(new IntegerMessage("page", page));
			// The page number travels as the request tag, so the callback can tell page 1 from
			// later pages.
			request.postRequestWithTag(ServerConfig.serverUrl, paramList, pageCallback, Integer.valueOf(page));

			uiHandler.sendEmptyMessage(1240);
		}
	}

	/**
	 * 加载评论列表回调
	 */
	private ResultCallback pageCallback = new CommentPageCallback(this);

	/**
	 * 发表评论
	 */
	final void postComment() {
		// A second tap while a comment is being sent does nothing.
		if (!commenting) {
			commenting = true;

			NetManager request = NetManager.getInstance(this, app);
			ArrayList<BaseMessage> paramList = new ArrayList<BaseMessage>();
			app.userSession.addVisitBaseInfo(this, paramList);
			paramList.add(new StringMessage("opType", "cmtO2Bar"));
			paramList.add(new IntegerMessage("o2barId", item.id));
			// cmtId 0 with toUserId set to the post author makes this a comment on the post
			// itself, not a reply to another comment.
			paramList.add(new IntegerMessage("cmtId", 0));
			paramList.add(new IntegerMessage("toUserId", item.userId));
			paramList.add(new StringMessage("words", commentInput.getEditableText().toString()));
			// The post item is the request tag, so the callback receives the post that was
			// commented on.
			request.postRequestWithTag(ServerConfig.serverUrl, paramList, commentCallback, item);

			uiHandler.sendEmptyMessage(1240);
		}
	}

	/**
	 * 评论提交回调
	 */
	private ResultCallback commentCallback = new CommentPostCallback(this);
}
