package com.telvinex.occasion.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsFragmentAct;
import com.telvinex.occasion.adapter.OccasionBarAdapter2;
import com.telvinex.occasion.common.ApiConfig;
import com.telvinex.occasion.model.IntParam;
import com.telvinex.occasion.model.OccasionBar;
import com.telvinex.occasion.model.RequestParam;
import com.telvinex.occasion.model.StringParam;
import com.telvinex.occasion.util.ActionHelper;
import com.telvinex.occasion.util.ItemManager;
import com.telvinex.occasion.util.Logger;
import com.telvinex.occasion.net.ApiRequester;
import com.telvinex.occasion.net.NetCallback;
import com.telvinex.occasion.keep.ListViewEx;
import com.telvinex.occasion.keep.RefreshOnlyListView;

import java.util.ArrayList;

/**
 * Paged feed of OccasionBar posts. It shows all posts, one user's posts when "userid" is given, or
 * the visitor list when there is no session. Posts can be liked, commented on, shared and opened.
 */
public class OccasionBarUserAct extends AbsFragmentAct {

    /**
     * Request codes that onActivityResult uses to tell the edit screen's result from the comment
     * screen's.
     */
    private final int requestEdit = 100;
    private final int requestComment = 200;
    private final int pageSize = 10;

    // =========================================================================
    // Handler
    // =========================================================================
    @Override
    protected void handleMessage(Message msg) {
        // Any exception while handling a message is logged and swallowed.
        try {
            switch (msg.what) {
                case 1240:
                    this.progressBar.setVisibility(View.VISIBLE);
                    break;
                case 1250:
                    this.progressBar.setVisibility(View.GONE);
                    break;
                // Redraws the list. onActivityResult sends 1130 after it patches or removes an
                // item.
                case 1130:
                case 1140:
                    this.adapter.notifyDataSetChanged();
                    break;
                case 2380:
                case 2390:
                    // For 2380 and 2390, the redraw is skipped while loadingState is 1.
                    if (this.loadingState != 1) {
                        this.adapter.notifyDataSetChanged();
                    }
                    break;

                case 2290: {
                    this.actionHelper.like(this.rootView, (OccasionBar) msg.obj);
                }
                    break;
                case 2300: {
                    this.actionHelper.comment(this.rootView, (OccasionBar) msg.obj,
                            this.commentCallback);
                }
                    break;
                case 2310:
                    this.actionHelper.share(msg.obj);
                    break;
                case 2320: {
                    // The comment screen opens only when there is an item. titleid is passed only
                    // for a single user's feed, and the result comes back under requestComment.
                    if (msg.obj != null) {
                        Intent intent = new Intent(this,
                                OccasionBarCommentAct.class);
                        intent.putExtra("item", (OccasionBar) msg.obj);
                        intent.putExtra("comment", true);

                        if (this.userId > 0) {
                            intent.putExtra("titleid", this.userId);
                        }

                        startActivityForResult(intent, this.requestComment);
                    }
                }
                    break;
                case 2330: {
                    this.actionHelper.showLikes(msg.obj);
                }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Logger.log("occasion",
                    "OccasionBarTotalAct : onHandleMessage : " + e.getMessage());
        }
    }

    // =========================================================================
    // data
    // =========================================================================
    public int userId = 0;
    private View rootView;
    private View progressBar;

    int loadingState = 0;

    private ListViewEx listView;
    RefreshOnlyListView refreshList;
    OccasionBarAdapter2 adapter;

    ActionHelper actionHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.act_occasion_bar_total);

        this.duplicate = new ItemManager(this, this.app, this.handler);
        this.actionHelper = new ActionHelper(this, this.handler, this.app);
        this.adapter = new OccasionBarAdapter2(this);

        // 0, including a missing extra, means the general feed.
        this.userId = getIntent().getIntExtra("userid", 0);

        this.rootView = findViewById(R.id.act_occasion_bar_total_root);
        this.progressBar = findViewById(R.id.act_occasion_bar_total_progbar);

        this.listView = (ListViewEx) findViewById(R.id.act_occasion_bar_total_list);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnScrollListener(this.scrollListener);
        this.listView
                .setOnItemClickListener(new OccasionBarItemClickListener(this));

        this.refreshList = (RefreshOnlyListView) findViewById(R.id.act_occasion_bar_total_list_layout);
        this.refreshList.setOnRefreshListener(new OccasionBarRefreshListener(this));

        // 返回
        findViewById(R.id.act_occasion_bar_total_btn_back).setOnClickListener(
                new OccasionBarBackClickListener(this));

        View btnAddOccasion = findViewById(R.id.act_occasion_bar_total_btn_edit);
        btnAddOccasion.setOnClickListener(new OccasionBarEditClickListener(this));

        // Only userType 2 can add posts. On another user's feed the button is hidden even for that
        // type.
        if (this.app.user.userType != 2) {
            btnAddOccasion.setVisibility(View.GONE);
        }

        if (this.userId > 0) {
            ((TextView) findViewById(R.id.act_occasion_bar_total_title)).setText(R.string.label_personalized_dynamic);
            if (this.userId != this.app.user.id) {
                btnAddOccasion.setVisibility(View.GONE);
            }
        }

        this.loadPage(1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // After a successful edit, page 1 is reloaded so the new state appears at the top.
            case requestEdit: {
                if (resultCode == RESULT_OK) {
                    try {
                        // 重新加载第一页
                        this.loadPage(1);
                    } catch (Exception e) {
                        Logger.log("occasion",
                                "OccasionBarTotalAct : onActivityResult : "
                                        + e.getMessage());
                    }
                }
            }
                break;
            case requestComment: {
                // The comment screen returns the updated item as a serializable extra, and it is
                // matched to the list by id.
                if (data != null) {
                    try {
                        OccasionBar updateBar = (OccasionBar) data
                                .getSerializableExtra("item");
                        OccasionBar findBar = null;

                        // The search stops at the first match. With no match, nothing changes and
                        // the list is not redrawn.
                        for (OccasionBar item : this.adapter.items) {
                            if (item.id == updateBar.id) {
                                findBar = item;
                                break;
                            }
                        }

                        if (findBar != null) {
                            // "deletebar" removes the post. Otherwise only the comment count, like
                            // count and liked flag are copied back.
                            if (data.getBooleanExtra("deletebar", false)) {
                                this.adapter.items.remove(findBar);
                            } else {
                                findBar.commentCount = updateBar.commentCount;
                                findBar.likeCount = updateBar.likeCount;
                                findBar.liked = updateBar.liked;
                            }

                            this.handler.sendEmptyMessage(1130);
                        }
                    } catch (Exception e) {
                        Logger.log("occasion",
                                "OccasionBarTotalAct : onActivityResult : "
                                        + e.getMessage());
                    }
                }
            }
                break;
        }
    }

    public void loadPage(int page) {
        // Only one page request can be in flight. Nothing here clears adapter.loading.
        if (this.adapter.loading == true)
            return;
        this.adapter.loading = true;

        ApiRequester requester = ApiRequester.getInstance(this, this.app);
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        this.app.user.addBaseParams(this, params);

        // With no session the visitor list is used whatever userId is. With a userId it is that
        // user's list, sent as toUserId. Otherwise it is the full list.
        if (TextUtils.isEmpty(this.app.user.sessionId)) {
            // 游客
            params.add(new StringParam("opType", "getVstO2BLst"));
        } else if (this.userId > 0) {
            params.add(new StringParam("opType",
                    "getO2BSmoLst"));
            params.add(new IntParam("toUserId", this.userId));
        } else {
            params.add(new StringParam("opType",
                    "getO2BarList"));
        }
        params.add(new IntParam("size", this.pageSize));
        params.add(new IntParam("page", page));

        // The page number is the tag, so the callback knows which page arrived.
        requester.request(ApiConfig.API_URL, params, this.loadCallback, Integer.valueOf(page));
        this.handler.sendEmptyMessage(1240);
    }

    private AbsListView.OnScrollListener scrollListener = new OccasionBarScrollListener(
            this);

    private NetCallback loadCallback = new OccasionBarLoadCallback(this);

    private NetCallback commentCallback = new OccasionBarCommentCallback(this);
}
