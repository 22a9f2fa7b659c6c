/*
 * Shows a paged feed list under a sliding image header and a tab strip, and drives nearly all of
 * its work through numbered messages on the handler. onCreate builds the adapters, registers for
 * user changes and asks AdvCacheHelper to fetch tab and image data, whose arrival is posted as
 * 2590. onCreateView restores cached tabs and images from preferences, wires the list, pager, tab
 * strip and buttons, requests page 1 and starts a 5-second auto-slide loop. loadFeed sets the
 * adapter's loading flag, posts a request tagged with the page number and shows the progress view,
 * while image-cache events (2390, 2380) size the header once from a decoded image and refresh the
 * list.
 */
package com.telvinex.occasion.frag;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsFragment;
import com.telvinex.occasion.adapter.MainAdvAdapter;
import com.telvinex.occasion.adapter.FeedAdapter;
import com.telvinex.occasion.model.AdvItem;
import com.telvinex.occasion.model.IntegerMessage;
import com.telvinex.occasion.model.BaseMessage;
import com.telvinex.occasion.model.StringMessage;
import com.telvinex.occasion.model.TabItem;
import com.telvinex.occasion.model.UserItem;
import com.telvinex.occasion.util.AdvCacheHelper;
import com.telvinex.occasion.util.ItemManager;
import android.util.Log;
import com.telvinex.occasion.util.PrefUtil;
import com.telvinex.occasion.net.NetManager;
import com.telvinex.occasion.net.ResultCallback;
import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.util.BitmapMethod;
import com.telvinex.occasion.keep.ArrowDownWithLine;
import com.telvinex.occasion.keep.LinearAutoFit;
import com.telvinex.occasion.keep.ListViewEx;
import com.telvinex.occasion.keep.RefreshListView;
import com.telvinex.occasion.keep.SlideTabStrip;
import com.telvinex.occasion.keep.ViewPagerEx;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
@SuppressWarnings("deprecation")
public class HomeFrag extends AbsFragment {

    /**
     * Shared with the list's scroll and click listeners and the request callback; its loading flag
     * is what loadFeed checks to skip a request while another is in flight.
     */
    FeedAdapter feedAdapter = null;
    /**
     * Sent as "size" with every feed request.
     */
    private final int pageSize = 10;

    private View progressView = null;
    private View filterView = null;

    private ListViewEx listView = null;
    RefreshListView refreshList = null;
    /**
     * Its tabs list is filled by restoreTabAdv, and its emptiness decides whether message 2590
     * rebuilds the view.
     */
    public SlideTabStrip tabStrip = null;
    ArrowDownWithLine arrowView = null;

    private ViewPagerEx viewPager = null;
    private LinearLayout indicatorLayout = null;

    private MainAdvAdapter advAdapter = null;

    /**
     * Created on the first showTabPopup and reused afterwards; selectedTabText holds the
     * highlighted text view of the selected tab in that popup.
     */
    PopupWindow tabPopup = null;
    TextView selectedTabText = null;

    /**
     * Set once the header height has been measured from a decoded image, so later image events for
     * this instance do not decode again.
     */
    private boolean advHeightSet = false;

    @Override
    protected void handleMessage(Message msg) {
        try {
            // Any exception here, such as a wrong msg.obj type or a view used before onCreateView,
            // is logged and the message is dropped.
            switch (msg.what) {
                // 显示加载进度
                case 2160: {
                    progressView.setVisibility(View.VISIBLE);
                }
                    break;
                // 隐藏加载进度
                case 2170: {
                    progressView.setVisibility(View.GONE);
                }
                    break;

                // 加载当前Tab的指定页
                case 1340: {
                    // msg.obj must be an Integer page number; the tab selected when the message is
                    // handled is used, not the one selected when it was sent.
                    int fromPage = (Integer) msg.obj;
                    TabItem tabItem = tabStrip.getSelectedTab();
                    loadFeed(tabItem, fromPage);
                }
                    break;

                case 1130: {
                    // Posted by applyUserResult after it changed an item's favorite data.
                    feedAdapter.notifyDataSetChanged();
                }
                    break;

                // 加载指定Tab的第一页
                case 2420: {
                    loadFeed((TabItem) msg.obj, 1);
                    break;
                }

                // 自动滚动广告图
                case 1160: {
                    autoSlide();
                    break;
                }

                // 广告图的触摸事件
                case 2530: {
                    handleTouch((MotionEvent) msg.obj);
                    break;
                }

                case 1590: {
                    applyUserResult((Intent) msg.obj);
                    break;
                }

                case 2390: {
                    onItemAdded((AdvItem) msg.obj);
                    break;
                }
                case 2380: {
                    onItemChanged((AdvItem) msg.obj);
                    break;
                }
                // Tab和广告数据已更新: a view built while none were cached is built again with them
                case 2590: {
                    // Detaching and attaching makes the fragment build its view again, so
                    // onCreateView and restoreTabAdv run once more; a screen that already has tabs
                    // is left as it is.
                    if (tabStrip.tabs.isEmpty())
                        getFragmentManager().beginTransaction().detach(this).attach(this).commit();
                    break;
                }
            }
        } catch (Exception e) {
            Log.e("occasion", "HomeFrag : onHandleMessage : " + e.getMessage());
        }
    }

    /**
     * 同步列表中用户的收藏状态
     */
    private void applyUserResult(Intent data) {
        // Finds the feed item with the same id as the serialized user and, only when "name" is
        // item_user_favorite ignoring case, copies favorite and favoriteCount, then posts 1130 to
        // redraw; a missing extra, an id not in the list or any other name leaves everything
        // unchanged.
        if (data == null)
            return;

        UserItem temp = (UserItem) data.getSerializableExtra("itemuser");
        if (temp == null)
            return;

        UserItem item = null;
        // Linear scan where the first match wins, so with duplicate ids only the first item is
        // updated.
        for (UserItem member : feedAdapter.items) {
            if (member.id == temp.id) {
                item = member;
                break;
            }
        }

        if (item == null)
            return;

        String name = data.getStringExtra("name");
        if (TextUtils.isEmpty(name))
            return;

        boolean valid = false;
        if (name.compareToIgnoreCase("item_user_favorite") == 0) {
            item.favorite = temp.favorite;
            item.favoriteCount = temp.favoriteCount;
            valid = true;
        }
        if (valid) {
            handler.sendEmptyMessage(1130);
        }
    }

    /**
     * 广告图片加载完成
     */
    private void onItemAdded(AdvItem item) {
        // Needs requestManager from onCreate; an item without a url is ignored.
        if (item == null || item.url == null)
            return;
        if (requestManager == null)
            return;

        // Type 1 images are stored under their url and may set the header height; type 5 only
        // refreshes the list; other types do nothing.
        switch (item.type) {
        case 1: {
            requestManager.put(item.url, item);
            setAdvPageHeight(item);
            // 更新Feed
            feedAdapter.notifyDataSetChanged();
        }
            break;

        case 5: {
            // 更新Feed
            feedAdapter.notifyDataSetChanged();
        }
            break;
        }
    }

    /**
     * 广告图片缓存变化
     */
    private void onItemChanged(AdvItem item) {
        if (item == null || item.url == null)
            return;
        if (requestManager == null)
            return;

        // Same handling as onItemAdded for types 1 and 5, except the item is not stored in
        // requestManager again.
        boolean changed = false;
        switch (item.type) {
        case 1: {
            setAdvPageHeight(item);
            changed = true;
        }
            break;

        case 5: {
            changed = true;
        }
            break;
        }

        // 更新Feed
        if (changed)
            feedAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The manager and adapters are created before the fetch below because its 2590 reply and
        // the image events both use them.
        requestManager = new ItemManager(getActivity(), app, handler);
        advAdapter = new MainAdvAdapter(this, handler);
        feedAdapter = new FeedAdapter(this, handler);

        initialize();
        // The fetch result comes back as message 2590.
        AdvCacheHelper.fetch(getActivity(), app, handler, 2590);
    }

    /**
     * Registers for ITEM_USER_CHANGED, so a user changed on another screen (1590) is applied to the feed.
     */
    public void initialize() {
        registerItemUserReceiver();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.frag_home, container, false);

        // 进度条
        progressView = view.findViewById(R.id.fag_home_progress);
        // Tab栏
        tabStrip = (SlideTabStrip) view.findViewById(R.id.frag_home_tab);
        // 列表
        listView = (ListViewEx) view.findViewById(R.id.frag_home_list);

        // 恢复Tab和广告数据
        restoreTabAdv(tabStrip.tabs, advAdapter.items);
        // Inflated without a parent because it is added as a list header, hence the InflateParams
        // suppression.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.unit_image_slide, null);
        viewPager = (ViewPagerEx) headerView.findViewById(R.id.unit_image_slide_viewpager);
        indicatorLayout = (LinearLayout) headerView.findViewById(R.id.unit_image_slide_indicator_root);

        // A height saved by setAdvPageHeight is applied before any image loads, so the header
        // starts at its final size; 0 (never saved) keeps the layout height.
        int advHeight = PrefUtil.getInt(getActivity(), "adv_page_height", 0);
        if (advHeight > 0) {
            ViewGroup.LayoutParams params = viewPager.getLayoutParams();
            params.height = advHeight;
            viewPager.setLayoutParams(params);
        }

        // One gray dot per restored image; the count is fixed here, so images added later get dots
        // only when the view is rebuilt.
        for (int i = 0; i < advAdapter.items.size(); i++) {
            ImageView image = new ImageView(getActivity());
            image.setImageResource(R.drawable.icon_circle_gray_main);
            image.setPadding(5, 5, 5, 5);

            indicatorLayout.addView(image);
        }

        // The header is added before setAdapter, which older ListView versions require.
        listView.addHeaderView(headerView);
        listView.setAdapter(feedAdapter);
        listView.setOnScrollListener(feedAdapter.scrollListener);
        listView.setOnItemClickListener(feedAdapter.itemClickListener);
        listView.setDivider(null);

        // 下拉刷新类
        refreshList = (RefreshListView) view.findViewById(R.id.frag_home_list_layout);
        refreshList.setOnRefreshListener(new HomeRefreshListener(this));

        // The tab strip posts its events through this same handler.
        tabStrip.setHandlerEx(handler);

        // 给ViewPager设置Adapter
        viewPager.setAdapter(advAdapter);
        viewPager.setHandler(handler);
        // Also hides the dots when there are fewer than two images.
        setIndicatorSelected(0);
        viewPager.setOnPageChangeListener(new PageChangeListener(this));

        // 过滤器
        filterView = view.findViewById(R.id.frag_home_filter);
        filterView.setOnClickListener(new FilterClickListener(this));

        // 搜索
        view.findViewById(R.id.frag_home_search).setOnClickListener(new SearchClickListener(this));

        // 箭头的逻辑
        arrowView = (ArrowDownWithLine) view.findViewById(R.id.frag_home_arrow);
        arrowView.setOnClickListener(new ArrowClickListener(this));
        tabStrip.setArrowDownWithLine(arrowView);

        // 请求第一页数据
        loadFeed(tabStrip.getSelectedTab(), 1);

        // 自动滚动广告图
        handler.sendEmptyMessageDelayed(1160, 5000L);

        return view;
    }

    /**
     * 恢复Tab和广告数据
     */
    private void restoreTabAdv(List<TabItem> tabs, List<AdvItem> advs) {
        // Lets AdvCacheHelper.parse fill both lists from the "main_tab_adv" preference; a null
        // list or an empty preference leaves them as they are.
        if (null == tabs || null == advs)
            return;

        String defTabAdv = PrefUtil.getPref(getActivity(), "main_tab_adv", "");
        if (!TextUtils.isEmpty(defTabAdv)) {
            AdvCacheHelper.parse(defTabAdv, tabs, advs);
        }
    }

    /**
     * 设置当前选中
     * 
     * @param selectIndex
     *            选中位置
     */
    void setIndicatorSelected(final int selectIndex) {
        // Dots show only with two or more images; example with 3 dots and index 1: dot 1 turns
        // green, dots 0 and 2 gray, while an out-of-range index keeps the colors and only updates
        // visibility.
        try {
            if (indicatorLayout.getChildCount() > 1) {
                indicatorLayout.setVisibility(View.VISIBLE);
            } else {
                indicatorLayout.setVisibility(View.GONE);
            }

            if (selectIndex >= 0 && selectIndex < indicatorLayout.getChildCount()) {
                for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                    ImageView imageView = (ImageView) indicatorLayout.getChildAt(i);
                    if (i == selectIndex) {
                        imageView.setImageResource(R.drawable.icon_circle_green_main);
                    } else {
                        imageView.setImageResource(R.drawable.icon_circle_gray_main);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("occasion", "HomeFrag : setImagePagerIndicator" + e.getMessage());
        }
    }

    /**
     * Receives the results of loadFeed, with the page number passed as the request tag.
     */
    private ResultCallback requestCallback = new HomeFeedCallback(this);

    public void loadFeed(TabItem navTab, int page) {
        // A null tab or a request already in flight makes this a no-op.
        if (null == navTab)
            return;
        if (feedAdapter.loading)
            return;

        // 标记正在加载
        feedAdapter.loading = true;

        ArrayList<BaseMessage> params = new ArrayList<BaseMessage>();

        NetManager requester = NetManager.getInstance(getActivity(), app);
        app.userSession.addVisitBaseInfo(getActivity(), params);
        params.add(new StringMessage("opType", "getSvcSqaLst"));

        params.add(new IntegerMessage("size", pageSize));
        params.add(new IntegerMessage("page", page));

        // Filter defaults when never saved: gender 3, ages 16 to 45.
        int gender = PrefUtil.getInt(getActivity(), "home_filter_sex", 3);

        int gateMin = PrefUtil.getInt(getActivity(), "home_filter_age_min", 16);
        int gateMax = PrefUtil.getInt(getActivity(), "home_filter_age_max", 45);

        params.add(new IntegerMessage("gender", gender));
        params.add(new IntegerMessage("minage", gateMin));
        params.add(new IntegerMessage("maxage", gateMax));
        params.add(new IntegerMessage("navId", navTab.id));
        // The page number is the request tag, so the callback receives it with the reply.
        requester.postRequestWithTag(ServerConfig.serverUrl, params, requestCallback, page);

        // Progress is shown through message 2160 after the request is posted.
        handler.sendEmptyMessage(2160);
    }

    /**
     * 设置广告图片的高度
     */
    private void setAdvPageHeight(AdvItem advItem) {
        try {
            // Width is 0 before layout, so the call returns and a later image event can try again.
            int screenWidth = viewPager.getWidth();
            if (screenWidth <= 0 || advHeightSet)
                return;

            Bitmap advImage = BitmapMethod.getBmpFromPath(advItem.imagePath);
            if (advImage != null && !advImage.isRecycled()) {
                int lastAdvHeight = PrefUtil.getInt(getActivity(), "adv_page_height", 0);
                // Keeps the image's aspect ratio at the pager width; example: width 1080 and a
                // 750x300 image give 1080*300/750 = 432.
                int advHeight = screenWidth * advImage.getHeight() / advImage.getWidth();
                // Layout and preference are written only when the height differs from the saved
                // one.
                if (lastAdvHeight != advHeight) {
                    ViewGroup.LayoutParams params = viewPager.getLayoutParams();
                    params.height = advHeight;
                    viewPager.setLayoutParams(params);
                    // 保存广告的高度
                    PrefUtil.putInt(getActivity(), "adv_page_height", advHeight);
                }
                // Set even when the height was unchanged, so measurement happens once per
                // instance.
                advHeightSet = true;
                // The bitmap was decoded only to measure it, so it is recycled right away.
                advImage.recycle();
                System.gc();
            }

        } catch (Exception e) {
            Log.e("occasion", "HomeFrag : setAdvertisePageHeight : " + e.getMessage());
        }
    }

    public void showTabPopup(View parent) {
        View view = null;
        // Popup and content view are built once; autoFit is cleared below so the tab buttons are
        // rebuilt from the current tabs each time.
        if (tabPopup == null) {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_home_frag_tabstrip, null);
            tabPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        } else {
            view = tabPopup.getContentView();
        }

        tabPopup.setOutsideTouchable(true);
        // A background drawable is set so that outside touches dismiss the popup on older Android
        // versions.
        tabPopup.setBackgroundDrawable(new BitmapDrawable());

        // 把Item放入其中
        TabItem tab = tabStrip.getSelectedTab();

        LinearAutoFit autoFit = (LinearAutoFit) view.findViewById(R.id.pop_home_frag_tabstip_autofit);
        autoFit.removeAllViews();

        for (TabItem item : tabStrip.tabs) {
            View tabItem = LayoutInflater.from(getActivity()).inflate(R.layout.unit_frag_home_strip, null);
            TextView itemText = (TextView) tabItem.findViewById(R.id.unit_frag_home_strip_text);
            itemText.setText(item.name);
            itemText.setTextSize(12);

            // 将控件添加进去
            autoFit.addView(tabItem);

            tabItem.setTag(item);
            tabItem.setOnClickListener(tabClickListener);

            // 选中则按下状态
            if (tab == item) {
                selectedTabText = itemText;
                selectedTabText.setBackgroundResource(R.drawable.bg_home_frag_strip_green);
                selectedTabText.setTextColor(-1);
            }
        }

        tabPopup.setOnDismissListener(dismissListener);

        tabPopup.showAsDropDown(parent);
        tabPopup.update();

        arrowView.setImageResource(R.drawable.btn_frag_home_arrow_up_green);
    }

    private View.OnClickListener tabClickListener = new TabClickListener(this);
    private PopupWindow.OnDismissListener dismissListener = new TabDismissListener(this);

    private void autoSlide() {
        // Pending 1160 messages are removed so only one slide is ever queued.
        handler.removeMessages(1160);
        int curItem = viewPager.getCurrentItem();
        // Bounces between ends; example with 3 images: at 2 it turns back to 1, at 0 it goes
        // forward again.
        if (curItem <= 0) {
            scrollForward = true;
        } else if (curItem >= advAdapter.getCount() - 1) {
            scrollForward = false;
        }

        // 处于非按下的状态
        if (touchAction == MotionEvent.ACTION_UP || touchAction == MotionEvent.ACTION_CANCEL) {
            if (scrollForward == true) {
                viewPager.setCurrentItem(curItem + 1, true);
            } else {
                viewPager.setCurrentItem(curItem - 1, true);
            }
            // Once the fragment is no longer alive the loop stops.
            if (alive == true) {
                handler.sendEmptyMessageDelayed(1160, 5000L);
            }
        }
    }

    // 滚动方向,到头或到底时反向
    private boolean scrollForward = true;
    /**
     * Last touch action from 2530 messages; starting at ACTION_UP lets auto-slide run before any
     * touch.
     */
    private int touchAction = MotionEvent.ACTION_UP;

    /**
     * Down and move cancel the pending slide; any other action restarts the 5-second wait, so the
     * header pauses while touched.
     */
    private void handleTouch(MotionEvent event) {
        touchAction = event.getAction();
        switch (event.getAction()) {
        // 按下停止滚动
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE: {
            handler.removeMessages(1160);
            break;
        }

        default: {
            handler.removeMessages(1160);
            if (alive == true) {
                handler.sendEmptyMessageDelayed(1160, 5000L);
            }
            break;
        }
        }
    }

}
