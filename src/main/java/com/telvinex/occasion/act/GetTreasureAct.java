/*
 * Shows the user's purchase records as two paged lists, one fetched with status 1 and one with
 * status 2, switched by two tabs that share one empty-state view. onCreate binds each list to its
 * own adapter, item array, pull-to-refresh view, scroll listener and result callback, then
 * requests page 1 of both lists. Each load method posts a paged request tagged with a PageState
 * object and signals the handler to show the progress bar. Messages 2540 and 2550 ask for the page
 * after a given item, and 2560 and 2570 redraw a list and re-check the empty view. A per-list
 * loading flag drops any load request made while that flag is still set.
 */
package com.telvinex.occasion.act;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.TextView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsFragmentAct;
import com.telvinex.occasion.adapter.TreasureDoingAdapter;
import com.telvinex.occasion.adapter.TreasureDoneAdapter;
import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.model.IntegerMessage;
import com.telvinex.occasion.model.BaseMessage;
import com.telvinex.occasion.model.StringMessage;
import com.telvinex.occasion.model.TreasureItem;
import com.telvinex.occasion.util.ItemManager;
import android.util.Log;
import com.telvinex.occasion.net.NetManager;
import com.telvinex.occasion.net.ResultCallback;
import com.telvinex.occasion.keep.ListViewEx;
import com.telvinex.occasion.keep.RefreshListView;

import java.util.ArrayList;

public class GetTreasureAct extends AbsFragmentAct {

    /**
     * Page counter passed as the request tag; a next-page load takes it back from the last item's
     * tag and increments it, so one object counts the pages of one list.
     */
    public class PageState {
        public int page = 1;
    }

    // =========================================================================
    // Handler
    // =========================================================================
    @Override
    protected void handleMessage(Message msg) {
        // Messages carry a TreasureItem for 2540/2550, and loading the next page starts from that
        // item's PageState tag.
        switch (msg.what) {
        case 2540:
            loadDoingItems((TreasureItem) msg.obj);
            break;
        case 2550:
            loadDoneItems((TreasureItem) msg.obj);
            break;

        case 2560:
            this.doingAdapter.notifyDataSetChanged();
            updateEmptyView();
            break;
        case 2570:
            this.doneAdapter.notifyDataSetChanged();
            updateEmptyView();
            break;

        case 1240:
            this.progressBar.setVisibility(View.VISIBLE);
            break;
        case 1250:
            this.progressBar.setVisibility(View.GONE);
            break;
        case 2380:
        case 2390:
            // For 2380/2390 each adapter is redrawn only when its page field is not 1; both fields
            // start at 0, so both redraw until set.
            if (this.doingPage != 1) {
                this.doingAdapter.notifyDataSetChanged();
            }
            if (this.donePage != 1) {
                this.doneAdapter.notifyDataSetChanged();
            }
            break;
        default:
            break;
        }
    }

    /**
     * Sent as the "size" parameter of every request from both lists.
     */
    private final int pageSize = 8;

    private View progressBar;
    private ListViewEx doingList;
    private ListViewEx doneList;

    TextView doingTab;
    TextView doneTab;
    View noDataView;

    RefreshListView doingRefresh;
    RefreshListView doneRefresh;

    TreasureDoingAdapter doingAdapter;
    TreasureDoneAdapter doneAdapter;

    /**
     * Set just before a request is posted; while true, the matching load method returns at once,
     * so each list has at most one request in flight, and the flag must be reset before another
     * load for that list can go out.
     */
    boolean doingLoading = false;
    boolean doneLoading = false;

    /**
     * The same array objects are handed to the adapters in onCreate, and updateEmptyView reads
     * their sizes.
     */
    ArrayList<TreasureItem> doingItems = new ArrayList<TreasureItem>();
    ArrayList<TreasureItem> doneItems = new ArrayList<TreasureItem>();

    int doingPage = 0;
    int donePage = 0;

    // Loads the product pictures of both lists (the treasure adapters use it).
    public ItemManager duplicate = null;

    /**
     * Field initializers pass this activity into each listener and callback; they run before
     * onCreate, so the fields are set by the time onCreate attaches them.
     */
    private AbsListView.OnScrollListener doingScrollListener = new DoingScrollListener(this);
    private AbsListView.OnScrollListener doneScrollListener = new DoneScrollListener(this);
    private ResultCallback doneCallback = new DoneCallback(this);
    private ResultCallback doingCallback = new DoingCallback(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.act_get_treasure);

        // Built from uiHandler before the adapters are created and the lists attached.
        this.duplicate = new ItemManager(this, this.app, this.uiHandler);

        findViewById(R.id.act_treasure_back).setOnClickListener(
                new TreasureBackClickListener(this));

        this.progressBar = findViewById(R.id.act_treasure_progbar);

        this.doingTab = (TextView) findViewById(R.id.act_treasure_doing);
        this.doneTab = (TextView) findViewById(R.id.act_treasure_done);

        this.doingTab.setOnClickListener(new DoingTabClickListener(this));
        this.doneTab.setOnClickListener(new DoneTabClickListener(this));

        this.doingRefresh = (RefreshListView) findViewById(R.id.act_treasure_list_doing_refre);
        this.doingRefresh
                .setOnRefreshListener(new DoingRefreshListener(this));
        this.doingList = (ListViewEx) findViewById(R.id.service_treasure_list_doing);

        this.doingAdapter = new TreasureDoingAdapter(this, doingItems);
        this.doingList.setAdapter(this.doingAdapter);
        this.doingList.setOnScrollListener(this.doingScrollListener);

        this.doneRefresh = (RefreshListView) findViewById(R.id.act_treasure_list_done_refre);
        this.doneRefresh
                .setOnRefreshListener(new DoneRefreshListener(this));
        this.doneList = (ListViewEx) findViewById(R.id.service_treasure_list_done);

        this.doneAdapter = new TreasureDoneAdapter(this, doneItems);
        this.doneList.setAdapter(this.doneAdapter);
        this.doneList.setOnScrollListener(this.doneScrollListener);

        this.noDataView = findViewById(R.id.act_treasure_nodata);

        // Each call with null starts a fresh PageState at page 1 and puts that list's adapter into
        // its refreshing state.
        this.loadDoingItems(null);
        this.loadDoneItems(null);

        // 显示正在寻宝列表
        this.doingTab.performClick();
    }

    /**
     * With null, a new PageState at page 1 is sent and the adapter is marked refreshing; otherwise
     * the last item's tag is reused, so a tag at page 2 sends page 3. A tag that is not a
     * PageState throws, and the catch only logs it.
     */
    protected void loadDoingItems(TreasureItem lastItem) {
        try {
            if (this.doingLoading == true)
                return;
            this.doingLoading = true;

            ArrayList<BaseMessage> params = new ArrayList<BaseMessage>();
            NetManager requester = NetManager.getInstance(
                    getApplicationContext(), this.app);
            this.app.userSession.addVisitBaseInfo(this, params);

            PageState state = null;
            if (lastItem == null) {
                state = new PageState();
                state.page = 1;
                this.doingAdapter.refreshing = true;
            } else {
                state = (PageState) lastItem.tag;
                ++state.page;
            }

            params.add(new StringMessage("opType", "getCldBuyRec"));
            params.add(new IntegerMessage("page", state.page));
            params.add(new IntegerMessage("size", this.pageSize));
            // Status 1 is what separates this list's records from the done list, which sends
            // status 2.
            params.add(new IntegerMessage("status", 1));

            requester.postRequestWithTag(ServerConfig.serverUrl, params,
                    this.doingCallback, state);
            // Message 1240 makes the progress bar visible.
            this.uiHandler.sendEmptyMessage(1240);
        } catch (Exception e) {
            Log.e("occasion",
                    "SearchO2UserAct : mServicUnreleaseHandler : "
                            + e.getMessage());
        }
    }

    /**
     * Same steps as loadDoingItems, but uses the done flag, the done adapter and status 2.
     */
    protected void loadDoneItems(TreasureItem lastItem) {
        try {
            if (this.doneLoading == true)
                return;
            this.doneLoading = true;

            ArrayList<BaseMessage> params = new ArrayList<BaseMessage>();
            NetManager requester = NetManager.getInstance(
                    getApplicationContext(), this.app);
            this.app.userSession.addVisitBaseInfo(this, params);

            PageState state = null;
            if (lastItem == null) {
                state = new PageState();
                state.page = 1;
                this.doneAdapter.refreshing = true;
            } else {
                state = (PageState) lastItem.tag;
                ++state.page;
            }

            params.add(new StringMessage("opType", "getCldBuyRec"));
            params.add(new IntegerMessage("page", state.page));
            params.add(new IntegerMessage("size", this.pageSize));
            params.add(new IntegerMessage("status", 2));

            requester.postRequestWithTag(ServerConfig.serverUrl, params,
                    this.doneCallback, state);
            this.uiHandler.sendEmptyMessage(1240);
        } catch (Exception e) {
            Log.e("occasion",
                    "SearchO2UserAct : mServicReleasedHandler : "
                            + e.getMessage());
        }
    }

    /**
     * One no-data view serves both lists; each visible list decides its state, and if both were
     * visible the done list, checked last, would win.
     */
    private void updateEmptyView() {
        if (this.doingRefresh.getVisibility() == View.VISIBLE) {
            if (this.doingItems.size() <= 0) {
                this.noDataView.setVisibility(View.VISIBLE);
            } else {
                this.noDataView.setVisibility(View.GONE);
            }
        }
        if (this.doneRefresh.getVisibility() == View.VISIBLE) {
            if (this.doneItems.size() <= 0) {
                this.noDataView.setVisibility(View.VISIBLE);
            } else {
                this.noDataView.setVisibility(View.GONE);
            }
        }
    }
}
