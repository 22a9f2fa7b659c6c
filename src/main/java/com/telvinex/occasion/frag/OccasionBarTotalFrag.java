/*
 * Lists bar posts page by page with pull-to-refresh, comments and per-item actions, inside a host
 * activity that must be an AbsOccasionBarAct. onCreate reads the host intent's "userid": a
 * positive value switches the list to that user's posts, changes the title and hides the edit
 * button unless it is the session user. loadPage chooses the request type from the session, marks
 * the adapter loading and shows the progress view; pageCallback handles the reply. Adapter events
 * arrive as handler messages and go to the host's report, delete, share and support helpers, while
 * the comment screen's result is merged back in onActivityResult.
 */
package com.telvinex.occasion.frag;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsFragment;
import com.telvinex.occasion.act.OccasionBarCommentAct;
import com.telvinex.occasion.adapter.BarTotalAdapter;
import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.model.IntegerMessage;
import com.telvinex.occasion.model.OccasionBarItem;
import com.telvinex.occasion.model.BaseMessage;
import com.telvinex.occasion.model.StringMessage;
import com.telvinex.occasion.net.NetManager;
import com.telvinex.occasion.abs.AbsOccasionBarAct;
import com.telvinex.occasion.util.ItemManager;
import android.util.Log;
import com.telvinex.occasion.net.ResultCallback;
import com.telvinex.occasion.keep.ListViewEx;
import com.telvinex.occasion.keep.RefreshListView;

import java.util.ArrayList;

public class OccasionBarTotalFrag extends AbsFragment {
    BarTotalAdapter listAdapter = null;
    /**
     * A RESULT_OK for this request code reloads page 1.
     */
    private final int refreshRequestCode = 100;
    /**
     * Used for the comment screen opened on message 2320, whose result updates or removes a list
     * item.
     */
    private final int commentRequestCode = 200;
    private final int pageSize = 10;

    private ListViewEx listView = null;
    private View rootView = null;

    private View progressView = null;

    RefreshListView refreshList = null;

    /**
     * The host activity cast in onCreate; any other host type fails there with a
     * ClassCastException.
     */
    AbsOccasionBarAct barHelper = null;

    /**
     * When 1, image events 2380 and 2390 do not refresh the list; nothing here sets it to anything
     * but 0.
     */
    int mode2 = 0;
    // from user
    public int userId = 0;

    @Override
    protected void handleMessage(Message msg) {
        try {
            // Any exception here, such as a wrong msg.obj type, is logged and the message is
            // dropped.
            switch (msg.what) {

            case 1240: {
                progressView.setVisibility(View.VISIBLE);
            }
                break;

            case 1250: {
                progressView.setVisibility(View.GONE);
            }
                break;

            case 1130:
            case 1140: {
                listAdapter.notifyDataSetChanged();
                break;
            }

            case 2380:
            case 2390: {
                if (mode2 != 1) {
                    listAdapter.notifyDataSetChanged();
                }
                break;
            }

            case 2290: {
                barHelper.showReportPopup(rootView, (OccasionBarItem) msg.obj);
                break;
            }

            case 2300: {
                // actionCallback receives the result of the delete request.
                barHelper.showDeletePopup(rootView, (OccasionBarItem) msg.obj, actionCallback);
                break;
            }

            case 2310: {
                barHelper.clickShare(msg.obj);
                break;
            }

            // A null item is ignored; the comment screen gets the item, comment=true and, only on
            // a user page, that user's id as titleid.
            case 2320: {
                if (msg.obj == null)
                    break;

                Intent intent = new Intent(getActivity(), OccasionBarCommentAct.class);
                intent.putExtra("item", (OccasionBarItem) msg.obj);
                intent.putExtra("comment", true);
                if (userId > 0) {
                    intent.putExtra("titleid", userId);
                }

                startActivityForResult(intent, commentRequestCode);
                break;
            }

            case 2330: {
                barHelper.clickSupport(msg.obj);
                break;
            }

            }
        } catch (Exception e) {
            Log.e("occasion", "OccasionBarTotalAct : onHandleMessage : " + e.getMessage());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestManager = new ItemManager(getActivity(), app, handler);
        barHelper = (AbsOccasionBarAct) getActivity();

        listAdapter = new BarTotalAdapter(this);
        // Read from the host activity's intent, defaulting to 0.
        userId = getActivity().getIntent().getIntExtra("userid", 0);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.frag_occasion_bar_total, container, false);

        rootView = view.findViewById(R.id.act_occasion_bar_total_root);
        progressView = view.findViewById(R.id.act_occasion_bar_total_progbar);

        // 列表
        listView = (ListViewEx) view.findViewById(R.id.act_occasion_bar_total_list);
        listView.setAdapter(listAdapter);
        listView.setOnScrollListener(scrollListener);
        listView.setOnItemClickListener(new OccasionBarItemClickListener(this));

        refreshList = (RefreshListView) view.findViewById(R.id.act_occasion_bar_total_list_layout);
        refreshList.setOnRefreshListener(new OccasionBarRefreshListener(this));

        View edit = view.findViewById(R.id.act_occasion_bar_total_btn_edit);
        edit.setOnClickListener(new OccasionBarEditClickListener(this));

        // Only userType 2 sees the edit button; on another user's page it is hidden too.
        if (app.userSession.userType != 2) {
            edit.setVisibility(View.GONE);
        }

        if (userId > 0) {
            TextView txtTitle = (TextView) view.findViewById(R.id.act_occasion_bar_total_title);
            txtTitle.setText(R.string.label_personalized_dynamic);
            if (userId != app.userSession.userId) {
                edit.setVisibility(View.GONE);
            }
        }

        // 加载第一页
        loadPage(1);

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            switch (requestCode) {
            case refreshRequestCode:
                // 编辑成功后重新加载第一页
                if (resultCode == Activity.RESULT_OK) {
                    loadPage(1);
                }
                break;

            case commentRequestCode:
                // 评论页返回,同步列表中的对应项
                if (data != null) {
                    OccasionBarItem src = null;
                    OccasionBarItem item = (OccasionBarItem) data.getSerializableExtra("item");
                    for (OccasionBarItem member : listAdapter.items) {
                        if (member.id == item.id) {
                            src = member;
                            break;
                        }
                    }

                    if (src != null) {
                        boolean deleteItem = data.getBooleanExtra("deletebar", false);
                        if (deleteItem) {
                            listAdapter.items.remove(src);
                        } else {
                            src.commentCount = item.commentCount;
                            src.praiseCount = item.praiseCount;
                            src.liked = item.liked;
                        }
                        handler.sendEmptyMessage(1130);
                    }
                }
                break;
            }
        } catch (Exception e) {
            Log.e("occasion", "OccasionBarTotalAct : onActivityResult : " + e.getMessage());
        }
    }

    private AbsListView.OnScrollListener scrollListener = new OccasionBarScrollListener(this);

    private ResultCallback pageCallback = new OccasionBarFeedCallback(this);
    private ResultCallback actionCallback = new OccasionBarActionCallback(this);

    /**
     * Returns at once while a request is in flight, so the adapter's loading flag must be cleared
     * for the next page to load.
     */
    public void loadPage(int page) {
        // 正在加载中则不重复请求
        if (listAdapter.loading)
            return;

        listAdapter.loading = true;

        NetManager requester = NetManager.getInstance(getActivity(), app);
        ArrayList<BaseMessage> params = new ArrayList<BaseMessage>();
        app.userSession.addVisitBaseInfo(getActivity(), params);

        // No token gives the visitor list; a token with a positive userId gives that user's posts
        // via toUserId; otherwise the full list.
        if (TextUtils.isEmpty(app.userSession.accessToken)) {
            params.add(new StringMessage("opType", "getVstO2BLst"));
        } else if (userId > 0) {
            params.add(new StringMessage("opType", "getO2BSmoLst"));
            params.add(new IntegerMessage("toUserId", userId));
        } else {
            params.add(new StringMessage("opType", "getO2BarList"));
        }
        params.add(new IntegerMessage("size", pageSize));
        params.add(new IntegerMessage("page", page));

        // The page number is the request tag, so pageCallback receives it with the reply.
        requester.postRequestWithTag(ServerConfig.serverUrl, params, pageCallback, page);

        // Progress is shown through message 1240 after the request is posted.
        handler.sendEmptyMessage(1240);
    }
}
