/*
 * Lists bar posts ten per page, either everyone's or only those of the user passed as the "userid"
 * extra, and lets the user refresh, page, report, delete, share, like and open a post's comments.
 * Adapter and listener actions reach the screen as handler messages, and network results come back
 * through loadCallback and commentCallback. loadPage picks the server operation from the session:
 * a guest gets the visitor list, a logged-in user viewing someone gets that person's list, and
 * otherwise the full list. Results from the comment screen update the matching post's counts in
 * place or remove it, then redraw the list.
 */
package com.telvinex.occasion.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsOccasionBarAct;
import com.telvinex.occasion.adapter.BarTotalAdapter;
import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.model.IntegerMessage;
import com.telvinex.occasion.model.OccasionBarItem;
import com.telvinex.occasion.model.BaseMessage;
import com.telvinex.occasion.model.StringMessage;
import android.widget.ImageView;
import com.telvinex.occasion.util.ItemManager;
import android.util.Log;
import com.telvinex.occasion.net.NetManager;
import com.telvinex.occasion.net.ResultCallback;
import com.telvinex.occasion.keep.ListViewEx;
import com.telvinex.occasion.keep.RefreshListView;

import java.util.ArrayList;

public class OccasionBarUserAct extends AbsOccasionBarAct {

    /**
     * Request codes that onActivityResult switches on; requestComment is the code used when
     * message 2320 opens the comment screen.
     */
    private final int requestEdit = 100;
    private final int requestComment = 200;
    /**
     * Sent as "size" with every page request.
     */
    private final int pageSize = 10;

    // =========================================================================
    // Handler
    // =========================================================================
    @Override
    protected void handleMessage(Message msg) {
        // The whole dispatch is wrapped so that a wrong object type in msg.obj is logged instead
        // of ending the activity.
        try {
            switch (msg.what) {
                case 1240:
                    this.progressBar.setVisibility(View.VISIBLE);
                    break;
                case 1250:
                    this.progressBar.setVisibility(View.GONE);
                    break;
                case 1130:
                case 1140:
                    this.adapter.notifyDataSetChanged();
                    break;
                case 2380:
                case 2390:
                    // For 2380/2390 the list is redrawn only when loadingState is not 1.
                    if (this.loadingState != 1) {
                        this.adapter.notifyDataSetChanged();
                    }
                    break;

                case 2290: {
                    showReportPopup(this.rootView, (OccasionBarItem) msg.obj);
                }
                    break;
                case 2300: {
                    showDeletePopup(this.rootView, (OccasionBarItem) msg.obj,
                            this.commentCallback);
                }
                    break;
                case 2310:
                    clickShare(msg.obj);
                    break;
                case 2320: {
                    // Opens the comment screen for the tapped post; "titleid" is added only when a
                    // specific user's list is shown, and the result comes back under
                    // requestComment.
                    if (msg.obj != null) {
                        Intent intent = new Intent(this,
                                OccasionBarCommentAct.class);
                        intent.putExtra("item", (OccasionBarItem) msg.obj);
                        intent.putExtra("comment", true);

                        if (this.userId > 0) {
                            intent.putExtra("titleid", this.userId);
                        }

                        startActivityForResult(intent, this.requestComment);
                    }
                }
                    break;
                case 2330: {
                    clickSupport(msg.obj);
                }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Log.e("occasion",
                    "OccasionBarTotalAct : onHandleMessage : " + e.getMessage());
        }
    }

    // =========================================================================
    // data
    // =========================================================================
    public int userId = 0;
    private View rootView;
    private View progressBar;

    /**
     * Compared against 1 in handleMessage to decide whether messages 2380/2390 redraw the list.
     */
    int loadingState = 0;

    private ListViewEx listView;
    RefreshListView refreshList;
    BarTotalAdapter adapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.act_occasion_bar_total);

        this.duplicate = new ItemManager(this, this.app, this.uiHandler);
        this.adapter = new BarTotalAdapter(this);

        // 0 when the extra is missing, which selects the full list in loadPage.
        this.userId = getIntent().getIntExtra("userid", 0);

        this.rootView = findViewById(R.id.act_occasion_bar_total_root);
        this.progressBar = findViewById(R.id.act_occasion_bar_total_progbar);

        this.listView = (ListViewEx) findViewById(R.id.act_occasion_bar_total_list);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnScrollListener(this.scrollListener);
        this.listView
                .setOnItemClickListener(new OccasionBarItemClickListener(this));

        this.refreshList = (RefreshListView) findViewById(R.id.act_occasion_bar_total_list_layout);
        this.refreshList.setOnRefreshListener(new OccasionBarRefreshListener(this));

        // 返回
        findViewById(R.id.act_occasion_bar_total_btn_back).setOnClickListener(
                new OccasionBarBackClickListener(this));

        View btnAddOccasion = findViewById(R.id.act_occasion_bar_total_btn_edit);
        btnAddOccasion.setOnClickListener(new OccasionBarEditClickListener(this));

        // The edit button stays visible only for user type 2.
        if (this.app.userSession.userType != 2) {
            btnAddOccasion.setVisibility(View.GONE);
        }

        // A positive userId switches the title image to the per-user one and hides the edit button
        // unless the shown user is the logged-in user.
        if (this.userId > 0) {
            ((ImageView) findViewById(R.id.act_occasion_bar_total_title)).setImageResource(R.drawable.txt_persion_state);
            if (this.userId != this.app.userSession.userId) {
                btnAddOccasion.setVisibility(View.GONE);
            }
        }

        // Requests the first page; an adapter loading flag that is already set would make this
        // call do nothing.
        this.loadPage(1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // A successful edit reloads from page 1 so the new post shows up.
            case requestEdit: {
                if (resultCode == RESULT_OK) {
                    try {
                        // 重新加载第一页
                        this.loadPage(1);
                    } catch (Exception e) {
                        Log.e("occasion",
                                "OccasionBarTotalAct : onActivityResult : "
                                        + e.getMessage());
                    }
                }
            }
                break;
            case requestComment: {
                // The returned post is matched by id with a linear scan; with "deletebar" true it
                // is removed, otherwise its comment count, praise count and like state are copied.
                // A result without an "item" extra makes the loop throw, which the catch logs.
                if (data != null) {
                    try {
                        OccasionBarItem updateBar = (OccasionBarItem) data
                                .getSerializableExtra("item");
                        OccasionBarItem findBar = null;

                        for (OccasionBarItem item : this.adapter.items) {
                            if (item.id == updateBar.id) {
                                findBar = item;
                                break;
                            }
                        }

                        if (findBar != null) {
                            if (data.getBooleanExtra("deletebar", false)) {
                                this.adapter.items.remove(findBar);
                            } else {
                                findBar.commentCount = updateBar.commentCount;
                                findBar.praiseCount = updateBar.praiseCount;
                                findBar.liked = updateBar.liked;
                            }

                            // Message 1130 redraws the list with the changed items.
                            this.uiHandler.sendEmptyMessage(1130);
                        }
                    } catch (Exception e) {
                        Log.e("occasion",
                                "OccasionBarTotalAct : onActivityResult : "
                                        + e.getMessage());
                    }
                }
            }
                break;
        }
    }

    /**
     * The adapter's loading flag drops calls while a request is pending. An empty access token
     * wins over userId, so a guest always gets the visitor list; loadPage(2) for user 7 sends
     * toUserId 7, size 10 and page 2.
     */
    public void loadPage(int page) {
        if (this.adapter.loading == true)
            return;
        this.adapter.loading = true;

        NetManager requester = NetManager.getInstance(this, this.app);
        ArrayList<BaseMessage> params = new ArrayList<BaseMessage>();
        this.app.userSession.addVisitBaseInfo(this, params);

        if (TextUtils.isEmpty(this.app.userSession.accessToken)) {
            // 游客
            params.add(new StringMessage("opType", "getVstO2BLst"));
        } else if (this.userId > 0) {
            params.add(new StringMessage("opType",
                    "getO2BSmoLst"));
            params.add(new IntegerMessage("toUserId", this.userId));
        } else {
            params.add(new StringMessage("opType",
                    "getO2BarList"));
        }
        params.add(new IntegerMessage("size", this.pageSize));
        params.add(new IntegerMessage("page", page));

        // The page number goes along as the request tag so the callback knows which page the
        // result belongs to.
        requester.postRequestWithTag(ServerConfig.serverUrl, params, this.loadCallback, Integer.valueOf(page));
        this.uiHandler.sendEmptyMessage(1240);
    }

    /**
     * Although written after onCreate, this field is set before onCreate runs, so attaching it
     * there never passes null.
     */
    private AbsListView.OnScrollListener scrollListener = new OccasionBarScrollListener(
            this);

    private ResultCallback loadCallback = new OccasionBarLoadCallback(this);

    /**
     * Handed to the delete popup so that the delete request's result comes back through it.
     */
    private ResultCallback commentCallback = new OccasionBarCommentCallback(this);
}
