/*
 * Turns a treasure-list reply into rows for one of GetTreasureAct's two tabs, picked by done.
 * onResult runs on the network thread and posts apply to uiHandler, where that tab's shared list,
 * adapter, loading flag and page number change. parse builds TreasureItems from the JSON; apply
 * merges them by page, sets hasMore, or on failure steps the page back.
 */
package com.telvinex.occasion.act;

import android.text.TextUtils;
import android.util.Log;

import com.telvinex.occasion.adapter.TreasureListAdapter;
import com.telvinex.occasion.keep.RefreshListView;
import com.telvinex.occasion.model.TreasureItem;
import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.net.ResultCallback;
import com.telvinex.occasion.util.MessageHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reply of getCldBuyRec (tag = the PageState sent): data.list[].{productId, title, imageUrl, joinCount, needCount,
 * totalCount, status, luckyCode, winner}. On the UI thread page 1 replaces the list and a later page is appended;
 * a full page (8) means there may be more. A failed page is asked again next time.
 */
abstract class TreasureListCallback implements ResultCallback {

    final GetTreasureAct activity;
    /**
     * true picks the done list, adapter, refresh view and counters; false picks the doing ones.
     */
    final boolean done;

    TreasureListCallback(GetTreasureAct activity, boolean done) {
        this.activity = activity;
        this.done = done;
    }

    /**
     * Appends each parsed item to items and returns how many were added; a missing list gives 0.
     * productId uses getInt and is required; the other fields fall back to "" or 0. A bad entry
     * ends the loop, keeps the items added so far, and is only logged.
     */
    static int parse(String data, ArrayList<TreasureItem> items) {
        int count = 0;
        try {
            JSONArray list = new JSONObject(data).getJSONObject("data").optJSONArray("list");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject o = list.getJSONObject(i);
                TreasureItem item = new TreasureItem();
                item.productId = o.getInt("productId");
                item.title = o.optString("title", "");
                item.imageUrl = o.optString("imageUrl", "");
                item.joinCount = o.optInt("joinCount", 0);
                item.needCount = o.optInt("needCount", 0);
                item.totalCount = o.optInt("totalCount", 0);
                item.status = o.optInt("status", 0);
                item.luckyCode = o.optString("luckyCode", "");
                item.winner = o.optString("winner", "");
                items.add(item);
                count++;
            }
        } catch (Exception e) {
            Log.e("occasion", "TreasureListCallback : parse : " + e.getMessage());
        }
        return count;
    }

    @Override
    public void onResult(final boolean success, final NetResult result, final String data, final Object tag) {
        activity.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                apply(success, result, data, (GetTreasureAct.PageState) tag);
            }
        });
    }

    final void apply(boolean success, NetResult result, String data, GetTreasureAct.PageState state) {
        ArrayList<TreasureItem> list = done ? activity.doneItems : activity.doingItems;
        TreasureListAdapter adapter = done ? activity.doneAdapter : activity.doingAdapter;
        RefreshListView refreshView = done ? activity.doneRefresh : activity.doingRefresh;
        // The tab's loading flag is cleared whether the reply succeeded or not.
        if (done)
            activity.doneLoading = false;
        else
            activity.doingLoading = false;
        adapter.refreshing = false;
        if (success) {
            ArrayList<TreasureItem> page = new ArrayList<TreasureItem>();
            int count = parse(data, page);
            for (TreasureItem item : page)
                item.tag = state;
            // Page 1 or lower replaces the list; page 3 is appended after pages 1 and 2.
            if (state.page <= 1)
                list.clear();
            list.addAll(page);
            // Eight or more items leave hasMore true; a page of 5 marks the end.
            adapter.hasMore = count >= 8;
            if (done)
                activity.donePage = state.page;
            else
                activity.doingPage = state.page;
        } else {
            // A failed page 3 steps back to 2 on the PageState itself; page 1 stays at 1.
            if (state.page > 1)
                state.page--;
            if (result != null && !TextUtils.isEmpty(result.getMessage()))
                MessageHelper.postMessage(activity.uiHandler, 1010, result.getMessage());
        }
        // Sends 2570 for done or 2560 for doing, then 1250, to uiHandler.
        activity.uiHandler.sendEmptyMessage(done ? 2570 : 2560);
        activity.uiHandler.sendEmptyMessage(1250);
        // refresh() is called only once the view has a height, that is, after it has been laid
        // out.
        if (refreshView.getHeight() > 0)
            refreshView.refresh();
    }
}
