/*
 * Turns a feed reply into UserItem objects and applies them to the home fragment's adapter.
 * onResult may arrive off the UI thread, so every adapter change happens inside a Runnable posted
 * to the fragment's handler. parse fills the given list and returns how many rows it added. That
 * count decides hasMore, and the page number carried in the tag decides whether the list is
 * replaced or extended.
 */
package com.telvinex.occasion.frag;

import android.util.Log;

import com.telvinex.occasion.model.UserItem;
import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.net.ResultCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reply of getSvcSqaLst (tag = the page asked for): data.list[].{userId, nickName, avatorUrl, gender, age, svcId,
 * svcName, money, feeTemp, favorite, favoriteCount}. On the fragment's thread page 1 replaces the feed and a later
 * page is appended; a full page (10) means there may be more.
 */
final class HomeFeedCallback implements ResultCallback {

    final HomeFrag home;

    HomeFeedCallback(HomeFrag home) {
        this.home = home;
    }

    /**
     * Appends to items rather than replacing them. On a JSON error the rows parsed so far stay and
     * their count is returned; for example, a bad third row returns 2.
     */
    static int parse(String data, ArrayList<UserItem> items) {
        int count = 0;
        try {
            // A missing list yields count 0, but a missing data object throws and is logged.
            JSONArray list = new JSONObject(data).getJSONObject("data").optJSONArray("list");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject o = list.getJSONObject(i);
                UserItem item = new UserItem();
                // userId is the only required field; if it is absent, the parse stops at that row.
                item.id = o.getInt("userId");
                item.nickName = o.optString("nickName", "");
                item.avatarUrl = o.optString("avatorUrl", "");
                item.gender = o.optInt("gender", 0);
                item.age = o.optInt("age", 0);
                item.svcId = o.optInt("svcId", 0);
                item.svcName = o.optString("svcName", "");
                item.money = o.optInt("money", 0);
                item.feeTemp = o.optInt("feeTemp", 0);
                item.favorite = o.optInt("favorite", 0);
                item.favoriteCount = o.optInt("favoriteCount", 0);
                items.add(item);
                count++;
            }
        } catch (Exception e) {
            Log.e("occasion", "HomeFeedCallback : parse : " + e.getMessage());
        }
        return count;
    }

    @Override
    public void onResult(final boolean success, NetResult result, final String data, final Object tag) {
        home.handler.post(new Runnable() {
            @Override
            public void run() {
                // Without an Integer tag the reply is treated as page 1.
                int page = tag instanceof Integer ? (Integer) tag : 1;
                // Cleared before the success check, so a failed request does not leave loading
                // set.
                home.feedAdapter.loading = false;
                if (success) {
                    ArrayList<UserItem> items = new ArrayList<UserItem>();
                    int count = parse(data, items);
                    if (page <= 1)
                        home.feedAdapter.items.clear();
                    home.feedAdapter.items.addAll(items);
                    home.feedAdapter.page = page;
                    // For example, 10 rows sets hasMore and 7 clears it; an exactly full last page
                    // leads to one more request that returns nothing.
                    home.feedAdapter.hasMore = count >= 10;
                    home.feedAdapter.notifyDataSetChanged();
                }
                // Sent on success and failure alike.
                home.handler.sendEmptyMessage(2170);
                // refresh() is only called once the list has a nonzero height.
                if (home.refreshList != null && home.refreshList.getHeight() > 0)
                    home.refreshList.refresh();
            }
        });
    }
}
