/*
 * Searches for users by nickname one page at a time and shows the matches in a list. loadPage
 * builds a post request from the session's base visit info plus opType search, the nickname, the
 * page number and a page size of 8. It tags the request with a PageState and hands the reply to
 * fetchListener. Handler message 2400 asks for a page, 2410 redraws the list and the no-data view,
 * and 1240 and 1250 show and hide the progress bar. The loading flag lets only one request start
 * at a time.
 */
package com.telvinex.occasion.act;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsFragmentAct;
import com.telvinex.occasion.adapter.UserSearchAdapter;
import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.model.IntegerMessage;
import com.telvinex.occasion.model.BaseMessage;
import com.telvinex.occasion.model.UserInfo;
import com.telvinex.occasion.model.StringMessage;
import android.util.Log;
import com.telvinex.occasion.net.NetManager;
import com.telvinex.occasion.net.ResultCallback;
import com.telvinex.occasion.keep.ListViewEx;

import java.util.ArrayList;

/**
 * 搜索O2用户
 */
public class SearchO2UserAct extends AbsFragmentAct {

    EditText searchInput;
    private ListViewEx resultList;
    UserSearchAdapter resultAdapter;
    private View progressView;
    TextView sureView;
    private View noDataView;

    /**
     * Sent as size with every page request.
     */
    private final int pageSize = 8;

    String nickName;//查询的昵称

    /**
     * While true, loadPage returns without sending anything; loadPage sets it but never clears it
     * itself.
     */
    boolean loading = false;
    /**
     * The same list instance is handed to the adapter, so changes to it appear after
     * notifyDataSetChanged in message 2410; updateEmptyView reads its size.
     */
    ArrayList<UserInfo> results = new ArrayList<UserInfo>();

    /**
     * Page counter carried as the request tag; the next request increments the same object in
     * place.
     */
    public class PageState {
        public int page = 1;
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case 2400:
                loadPage((UserInfo) msg.obj);
                break;
            case 2410:
                resultAdapter.notifyDataSetChanged();
                updateEmptyView();
                break;
            case 1240:
                progressView.setVisibility(View.VISIBLE);
                break;
            case 1250:
                progressView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_search_o2_user);

        //返回
        findViewById(R.id.act_search_o2_user_back).setOnClickListener(new SearchO2UserBackListener(this));

        noDataView = findViewById(R.id.act_list_nodata);
        searchInput = (EditText) findViewById(R.id.searth_o2_user_put);
        progressView = findViewById(R.id.act_search_o2_user_progbar);
        sureView = (TextView) findViewById(R.id.tv_sure);

        searchInput.setOnFocusChangeListener(new SearchO2UserFocusListener(this));

        sureView.setOnClickListener(new SearchO2UserSureListener(this));

        resultList = (ListViewEx) findViewById(R.id.searth_o2_user_list);
        resultAdapter = new UserSearchAdapter(this, results);
        resultList.setAdapter(resultAdapter);

        resultList.setOnItemClickListener(new SearchO2UserItemClickListener(this));
    }

    /**
     * A null state starts a new search at page 1 and sets hasMore back to true on the adapter.
     * Otherwise the PageState stored in state.pageTag is bumped, so a tag holding page 2 sends
     * page 3.
     */
    protected void loadPage(UserInfo state) {
        try {
            if (!loading) {
                loading = true;
                ArrayList<BaseMessage> params = new ArrayList<BaseMessage>();
                NetManager requester = NetManager.getInstance(getApplicationContext(), app);
                app.userSession.addVisitBaseInfo(this, params);
                PageState pstate;
                if (state == null) {
                    pstate = new PageState();
                    pstate.page = 1;
                    resultAdapter.hasMore = true;
                } else {
                    pstate = (PageState) state.pageTag;
                    pstate.page++;
                }
                params.add(new StringMessage("opType", "search"));//获取类型
                params.add(new StringMessage("nickName", nickName));
                params.add(new IntegerMessage("page", pstate.page));
                params.add(new IntegerMessage("size", pageSize));
                requester.postRequestWithTag(ServerConfig.serverUrl, params, fetchListener, pstate);
                // Shows the progress bar through the handler rather than directly; message 1250
                // hides it again.
                uiHandler.sendEmptyMessage(1240);
            }
        } catch (Exception e) {
            Log.e("occasion", "SearchO2UserAct : onNetFetched : " + e.getMessage());
        }
    }

    /**
     * The no-data view is visible exactly when results is empty.
     */
    private void updateEmptyView() {
        if (results.size() <= 0) {
            noDataView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.GONE);
        }
    }

    private ResultCallback fetchListener = new SearchO2UserFetchCallback(this);
}
