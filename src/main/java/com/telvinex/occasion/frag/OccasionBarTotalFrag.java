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
import com.telvinex.occasion.adapter.OccasionBarAdapter;
import com.telvinex.occasion.config.ApiConfig;
import com.telvinex.occasion.model.IntParam;
import com.telvinex.occasion.model.OccasionBar;
import com.telvinex.occasion.model.RequestParam;
import com.telvinex.occasion.model.StringParam;
import com.telvinex.occasion.net.ApiRequester;
import com.telvinex.occasion.util.ActionHelper;
import com.telvinex.occasion.util.ItemManager;
import com.telvinex.occasion.util.Logger;
import com.telvinex.occasion.net.NetCallback;
import com.telvinex.occasion.keep.ListViewEx;
import com.telvinex.occasion.keep.RefreshOnlyListView;

import java.util.ArrayList;

/**
 * When userId is above 0, the list shows that user's bars, with its own title and request type.
 */
public class OccasionBarTotalFrag extends AbsFragment {
    OccasionBarAdapter listAdapter = null;
    /**
     * These stay final with constant initializers so they can serve as case labels in
     * onActivityResult.
     */
    private final int refreshRequestCode = 100;
    private final int commentRequestCode = 200;
    private final int pageSize = 10;

    private ListViewEx listView = null;
    private View rootView = null;

    private View progressView = null;

    RefreshOnlyListView refreshList = null;

    ActionHelper barHelper = null;

    int mode2 = 0;
    // from user
    public int userId = 0;

    @Override
    protected void handleMessage(Message msg) {
        try {
            switch (msg.what) {

            case 1240: {
                progressView.setVisibility(View.VISIBLE);
            }
                break;

            case 1250: {
                progressView.setVisibility(View.GONE);
            }
                break;

            // Both codes redraw the list.
            case 1130:
            case 1140: {
                listAdapter.notifyDataSetChanged();
                break;
            }

            case 2380:
            case 2390: {
                // While mode2 is 1, image and cache updates do not redraw the list.
                if (mode2 != 1) {
                    listAdapter.notifyDataSetChanged();
                }
                break;
            }

            case 2290: {
                barHelper.showMenu(rootView, (OccasionBar) msg.obj);
                break;
            }

            case 2300: {
                barHelper.showMenuWithCallback(rootView, (OccasionBar) msg.obj, actionCallback);
                break;
            }

            case 2310: {
                barHelper.remove(msg.obj);
                break;
            }

            case 2320: {
                // A null item opens nothing.
                if (msg.obj == null)
                    break;

                Intent intent = new Intent(getActivity(), OccasionBarCommentAct.class);
                intent.putExtra("item", (OccasionBar) msg.obj);
                intent.putExtra("comment", true);
                // titleid is only passed when the list belongs to a single user.
                if (userId > 0) {
                    intent.putExtra("titleid", userId);
                }

                startActivityForResult(intent, commentRequestCode);
                break;
            }

            case 2330: {
                barHelper.share(msg.obj);
                break;
            }

            }
        } catch (Exception e) {
            Logger.log("occasion", "OccasionBarTotalAct : onHandleMessage : " + e.getMessage());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestManager = new ItemManager(getActivity(), app, handler);
        barHelper = new ActionHelper(getActivity(), handler, app);

        listAdapter = new OccasionBarAdapter(this);
        // A missing extra leaves 0, which selects the general list.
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

        refreshList = (RefreshOnlyListView) view.findViewById(R.id.act_occasion_bar_total_list_layout);
        refreshList.setOnRefreshListener(new OccasionBarRefreshListener(this));

        View edit = view.findViewById(R.id.act_occasion_bar_total_btn_edit);
        edit.setOnClickListener(new OccasionBarEditClickListener(this));

        // The edit button shows only for user type 2, and on a user's list only when it is the
        // viewer's own.
        if (app.user.type != 2) {
            edit.setVisibility(View.GONE);
        }

        if (userId > 0) {
            TextView txtTitle = (TextView) view.findViewById(R.id.act_occasion_bar_total_title);
            txtTitle.setText(R.string.label_personalized_dynamic);
            if (userId != app.user.id) {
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
                    OccasionBar src = null;
                    // A result without an item throws at item.id; the catch logs it.
                    OccasionBar item = (OccasionBar) data.getSerializableExtra("item");
                    for (OccasionBar member : listAdapter.items) {
                        if (member.id == item.id) {
                            src = member;
                            break;
                        }
                    }

                    if (src != null) {
                        boolean deleteItem = data.getBooleanExtra("deletebar", false);
                        // A deleted bar leaves the list; otherwise only the comment count, like
                        // count and like flag are copied back.
                        if (deleteItem) {
                            listAdapter.items.remove(src);
                        } else {
                            src.commentCount = item.commentCount;
                            src.likeCount = item.likeCount;
                            src.liked = item.liked;
                        }
                        // Redraws only when a matching bar was found.
                        handler.sendEmptyMessage(1130);
                    }
                }
                break;
            }
        } catch (Exception e) {
            Logger.log("occasion", "OccasionBarTotalAct : onActivityResult : " + e.getMessage());
        }
    }

    private AbsListView.OnScrollListener scrollListener = new OccasionBarScrollListener(this);

    private NetCallback pageCallback = new OccasionBarFeedCallback(this);
    private NetCallback actionCallback = new OccasionBarActionCallback(this);

    public void loadPage(int page) {
        // 正在加载中则不重复请求
        if (listAdapter.loading)
            return;

        // Stays true until cleared, so later calls, including refresh after editing, are dropped
        // until then.
        listAdapter.loading = true;

        ApiRequester requester = ApiRequester.getInstance(getActivity(), app);
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        app.user.addBaseParams(getActivity(), params);

        // Without a token, the visitor list is requested and userId is ignored.
        if (TextUtils.isEmpty(app.user.token)) {
            params.add(new StringParam("opType", "getVstO2BLst"));
        } else if (userId > 0) {
            params.add(new StringParam("opType", "getO2BSmoLst"));
            params.add(new IntParam("toUserId", userId));
        } else {
            params.add(new StringParam("opType", "getO2BarList"));
        }
        params.add(new IntParam("size", pageSize));
        params.add(new IntParam("page", page));

        requester.request(ApiConfig.API_URL, params, pageCallback, page);

        // The progress bar shows once the request has been sent.
        handler.sendEmptyMessage(1240);
    }
}
