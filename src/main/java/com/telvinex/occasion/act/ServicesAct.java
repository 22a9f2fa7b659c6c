/*
 * Shows the user's services in two paged lists, unreleased and released, each with its own
 * adapter, loading and deleting flags, fetch callback and delete callback. Both loaders post
 * opType getSvcLst with page, size 8 and type 0 for unreleased or 1 for released. Handler messages
 * drive everything else: 2450 and 2500 load more, 2460 and 2470 redraw, 2440 and 2490 delete, 2430
 * and 2480 open the edit form, 1240 and 1250 toggle the progress bar. Edits return through
 * onActivityResult, which patches an unreleased item in place or moves an edited released item to
 * the top of the unreleased list.
 */
package com.telvinex.occasion.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsFragmentAct;
import com.telvinex.occasion.adapter.ReleasedServiceAdapter;
import com.telvinex.occasion.adapter.UnreleasedServiceAdapter;
import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.model.IntegerMessage;
import com.telvinex.occasion.model.BaseMessage;
import com.telvinex.occasion.model.ServiceItem;
import com.telvinex.occasion.model.StringMessage;
import android.util.Log;
import com.telvinex.occasion.dlg.ThreadDoingDlg;
import com.telvinex.occasion.net.NetManager;
import com.telvinex.occasion.net.ResultCallback;
import com.telvinex.occasion.keep.ListViewEx;
import com.telvinex.occasion.keep.RefreshListView;

import java.util.ArrayList;

/**
 * 发布过的服务,未发布过的服务
 * */
public class ServicesAct extends AbsFragmentAct {


    TextView unreleasedTab;
    TextView releasedTab;
    RefreshListView unreleasedRefresh;
    RefreshListView releasedRefresh;
    private ListViewEx unreleasedList;
    private ListViewEx releasedList;
    /**
     * Toggled only through handler messages 1240 and 1250.
     */
    private View progressView;
    View noDataView;

    private final int unreleasedType = 1;
    private final int releasedType = 2;

    /**
     * Sent as size by both loaders.
     */
    private final int pageSize = 8;


    /**
     * Each flag blocks a second request of its kind while set; the load and delete code here sets
     * them but does not clear them.
     */
    boolean loadingUnreleased = false;//正常加载未发布的
    boolean deletingUnreleased = false;//正在删除未发布的

    boolean loadingReleased = false;//正常加载发布过的
    boolean deletingReleased = false;//正在删除发布过的

    /**
     * These list instances are passed to the adapters, so adding, removing or changing items shows
     * after notifyDataSetChanged.
     */
    ArrayList<ServiceItem> unreleasedServices = new ArrayList<ServiceItem>();//未发布过的
    ArrayList<ServiceItem> releasedServices = new ArrayList<ServiceItem>();//发布过的
    UnreleasedServiceAdapter unreleasedAdapter;
    ReleasedServiceAdapter releasedAdapter;


    /**
     * Page counter used as a request tag; loading the next page increments the same object.
     */
    public class PageState {
        public int page = 1;
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case 2450://加载未发布
                // msg.obj is a ServiceItem whose pageState holds the list's PageState; a null obj
                // restarts at page 1.
                loadUnreleased((ServiceItem) msg.obj);
                break;
            case 2460://更新未发布的列表
                unreleasedAdapter.notifyDataSetChanged();
                updateEmptyView();
                break;
            case 2440://删除未发布的
                try {
                    // Only one unreleased delete runs at a time; a second 2440 while the flag is
                    // set is dropped.
                    if (!deletingUnreleased) {
                        deletingUnreleased = true;
                        ServiceItem selectedDel = (ServiceItem) msg.obj;
                        ArrayList<BaseMessage> params = new ArrayList<BaseMessage>();
                        NetManager requester = NetManager.getInstance(getApplicationContext(), app);
                        app.userSession.addVisitBaseInfo(ServicesAct.this, params);
                        params.add(new StringMessage("opType", "delSvc"));//服务删除的数据
                        // The service id goes as svcId, and the item itself is passed as the
                        // request tag for deleteUnreleasedListener.
                        params.add(new IntegerMessage("svcId", selectedDel.id));
                        // The value postRequestWithTag returns goes into the progress dialog
                        // together with its text.
                        loadingDialog = ThreadDoingDlg.newInstance(
                                requester.postRequestWithTag(ServerConfig.serverUrl, params, deleteUnreleasedListener, selectedDel),
                                "正在删除...");
                        // The dialog tags rt1 and rt2 keep the two delete dialogs apart in the
                        // fragment manager.
                        loadingDialog.show(getSupportFragmentManager(), "rt1");
                    }
                } catch (Exception e) {
                    Log.e("occasion", "ServicesAct : mServicUnreleaseDeleHandler : " + e.getMessage());
                }
                break;
            case 2430://去发布未提交的服务
                // The item is passed whole as the itemservice extra, which ServiceDataCheckAct
                // reads to prefill its form.
                ServiceItem unreleasedItem = (ServiceItem) msg.obj;
                Intent intent = new Intent(ServicesAct.this, ServiceDataCheckAct.class);
                intent.putExtra("itemservice", unreleasedItem);
                // Request code 1 marks an unreleased item; onActivityResult updates it in place.
                startActivityForResult(intent, 1);
                break;
            case 2500://加载已经发布过的
                loadReleased((ServiceItem) msg.obj);
                break;
            case 2470://更新已发布的列表
                releasedAdapter.notifyDataSetChanged();
                updateEmptyView();
                break;
            case 2480:
                ServiceItem releasedItem = (ServiceItem) msg.obj;
                Intent i = new Intent(ServicesAct.this, ServiceDataCheckAct.class);
                i.putExtra("itemservice", releasedItem);
                // Request code 2 marks a released item; onActivityResult moves it to the
                // unreleased list.
                startActivityForResult(i, 2);
                break;
            case 2490:
                try {
                    // Same guard and request as case 2440, but with the released flag, delete
                    // callback and dialog tag.
                    if (!deletingReleased) {
                        deletingReleased = true;
                        ServiceItem selectedDel = (ServiceItem) msg.obj;
                        ArrayList<BaseMessage> params = new ArrayList<BaseMessage>();
                        NetManager requester = NetManager.getInstance(getApplicationContext(), app);
                        app.userSession.addVisitBaseInfo(ServicesAct.this, params);
                        params.add(new StringMessage("opType", "delSvc"));//服务删除的数据
                        params.add(new IntegerMessage("svcId", selectedDel.id));
                        loadingDialog = ThreadDoingDlg.newInstance(
                                requester.postRequestWithTag(ServerConfig.serverUrl, params, deleteReleasedListener, selectedDel),
                                "正在删除...");
                        loadingDialog.show(getSupportFragmentManager(), "rt2");
                    }
                } catch (Exception e) {
                    Log.e("occasion", "ServicesAct : mServicReleasedDeleHandler : " + e.getMessage());
                }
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

        setContentView(R.layout.act_user_service);

        //返回
        findViewById(R.id.act_service_back).setOnClickListener(new ServicesBackListener(this));
        progressView = findViewById(R.id.act_service_progbar);

        unreleasedTab = (TextView) findViewById(R.id.act_service_list_unrelease);
        releasedTab = (TextView) findViewById(R.id.act_service_list_released);
        unreleasedTab.setOnClickListener(new UnreleasedTabClickListener(this));
        releasedTab.setOnClickListener(new ReleasedTabClickListener(this));


        unreleasedRefresh = (RefreshListView) findViewById(R.id.act_service_unrelease_list_layout);
        unreleasedRefresh.setOnRefreshListener(new UnreleasedRefreshListener(this));
        unreleasedList = (ListViewEx) findViewById(R.id.service_unrelease_list);
        unreleasedAdapter = new UnreleasedServiceAdapter(this, unreleasedServices);
        unreleasedList.setAdapter(unreleasedAdapter);

        releasedRefresh = (RefreshListView) findViewById(R.id.act_service_released_list_layout);
        releasedRefresh.setOnRefreshListener(new ReleasedRefreshListener(this));
        releasedList = (ListViewEx) findViewById(R.id.service_released_list);
        releasedAdapter = new ReleasedServiceAdapter(this, releasedServices);
        releasedList.setAdapter(releasedAdapter);

        noDataView = findViewById(R.id.act_service_nodata);

        //获取数据
        loadUnreleased(null);
        loadReleased(null);
        unreleasedTab.performClick();
    }

    /*
    * 加载已经发布的数据
    * **/
    protected void loadReleased(ServiceItem state) {
        // A null state starts over at page 1 and resets hasMore on the adapter; otherwise the
        // PageState from state.pageState is incremented, so page 3 follows page 2. The request is
        // tagged with that PageState and answered in releasedFetchListener.
        try {
            if (!loadingReleased) {
                loadingReleased = true;
                ArrayList<BaseMessage> params = new ArrayList<BaseMessage>();
                NetManager requester = NetManager.getInstance(getApplicationContext(), app);
                app.userSession.addVisitBaseInfo(ServicesAct.this, params);
                PageState pstate;
                if (state == null) {
                    pstate = new PageState();
                    pstate.page = 1;
                    releasedAdapter.hasMore = true;
                } else {
                    pstate = (PageState) state.pageState;
                    pstate.page++;
                }
                params.add(new StringMessage("opType", "getSvcLst"));//获取类型
                params.add(new IntegerMessage("page", pstate.page));
                params.add(new IntegerMessage("size", pageSize));
                // type 1 selects released services; loadUnreleased sends 0.
                params.add(new IntegerMessage("type", 1));
                requester.postRequestWithTag(ServerConfig.serverUrl, params, releasedFetchListener, pstate);
                uiHandler.sendEmptyMessage(1240);
            }
        } catch (Exception e) {
            Log.e("occasion", "SearchO2UserAct : mServicReleasedHandler : " + e.getMessage());
        }
    }

    /*
    * 加载未发布的数据
    * **/
    protected void loadUnreleased(ServiceItem state) {
        // Same paging as loadReleased, with type 0, the unreleased flag and
        // unreleasedFetchListener.
        try {
            if (!loadingUnreleased) {
                loadingUnreleased = true;
                ArrayList<BaseMessage> params = new ArrayList<BaseMessage>();
                NetManager requester = NetManager.getInstance(getApplicationContext(), app);
                app.userSession.addVisitBaseInfo(ServicesAct.this, params);
                PageState pstate;
                if (state == null) {
                    pstate = new PageState();
                    pstate.page = 1;
                    unreleasedAdapter.hasMore = true;
                } else {
                    pstate = (PageState) state.pageState;
                    pstate.page++;
                }
                params.add(new StringMessage("opType", "getSvcLst"));//获取类型
                params.add(new IntegerMessage("page", pstate.page));
                params.add(new IntegerMessage("size", pageSize));
                params.add(new IntegerMessage("type", 0));
                requester.postRequestWithTag(ServerConfig.serverUrl, params, unreleasedFetchListener, pstate);
                uiHandler.sendEmptyMessage(1240);
            }
        } catch (Exception e) {
            Log.e("occasion", "SearchO2UserAct : mServicUnreleaseHandler : " + e.getMessage());
        }
    }

    private ResultCallback releasedFetchListener = new ReleasedFetchCallback(this);
    private ResultCallback unreleasedFetchListener = new UnreleasedFetchCallback(this);

    //删除
    private ResultCallback deleteUnreleasedListener = new UnreleasedDeleteCallback(this);

    //删除
    private ResultCallback deleteReleasedListener = new ReleasedDeleteCallback(this);

    ThreadDoingDlg loadingDialog = null;// 转圈

    /**
     * Both lists share one no-data view, and only a visible list decides it; if both were visible,
     * the released list, checked last, would win.
     */
    private void updateEmptyView() {
        if (unreleasedRefresh.getVisibility() == View.VISIBLE) {

            if (unreleasedServices.size() <= 0) {
                noDataView.setVisibility(View.VISIBLE);
            } else {
                noDataView.setVisibility(View.GONE);
            }
        }
        if (releasedRefresh.getVisibility() == View.VISIBLE) {

            if (releasedServices.size() <= 0) {
                noDataView.setVisibility(View.VISIBLE);
            } else {
                noDataView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned item is matched by id and its fields are copied onto the existing entry,
        // which is set to state 0; with no match the list is unchanged but still redrawn.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            ServiceItem item = (ServiceItem) data.getSerializableExtra("item");
            for(ServiceItem model:unreleasedServices){
                if(model.id == item.id){
                    model.name = item.name;
                    model.money = item.money;
                    model.type = item.type;
                    model.feeTemp = item.feeTemp;
                    model.startTime = item.startTime;
                    model.endTime = item.endTime;
                    model.desc = item.desc;
                    model.state = 0;
                    break;
                }
            }
            // Message 2460 redraws the unreleased list and the no-data view.
            uiHandler.sendEmptyMessage(2460);
        }
        //编辑过的服务会移到未发布的服务中
        if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
            ServiceItem item = (ServiceItem) data.getSerializableExtra("item");
            for(ServiceItem model:releasedServices){
                if(model.id == item.id){
                    // The removal inside the for-each loop is followed at once by break, so the
                    // iterator never advances past the change and no
                    // ConcurrentModificationException occurs.
                    releasedServices.remove(model);
                    // The returned item, not the old entry, goes to the top of the unreleased list
                    // with state 0.
                    item.state = 0;
                    unreleasedServices.add(0, item);
                    break;
                }
            }

            // Both lists are redrawn because the item may have moved from one to the other.
            uiHandler.sendEmptyMessage(2470);
            uiHandler.sendEmptyMessage(2460);
        }

    }
}
