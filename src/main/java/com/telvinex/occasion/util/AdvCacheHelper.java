package com.telvinex.occasion.util;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.telvinex.occasion.ApplicationEx;
import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.model.AdvItem;
import com.telvinex.occasion.model.BaseMessage;
import com.telvinex.occasion.model.StringMessage;
import com.telvinex.occasion.model.TabItem;
import com.telvinex.occasion.net.NetManager;
import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.net.ResultCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches and reads the cached navigation tabs and adverts (preference "main_tab_adv"), and reads lists of codes.
 * The cache is a server reply, or its data object: {"nav":[{"id","name"}...], "adv":[{"id","type","title","url","link"}...]}.
 * A reply's list of codes is data.list, an array of strings.
 */
public final class AdvCacheHelper {

    /**
     * Asks for the navigation tabs and adverts (opType getNavAdv: the first commit names none) and keeps the reply
     * as "main_tab_adv"; then handler gets what, or 1010 with the error text.
     */
    public static void fetch(final Context context, ApplicationEx app, final Handler handler, final int what) {
        ArrayList<BaseMessage> params = new ArrayList<BaseMessage>();
        app.userSession.addVisitBaseInfo(context, params);
        params.add(new StringMessage("opType", "getNavAdv"));
        NetManager.getInstance(context, app).postRequest(ServerConfig.serverUrl, params, new ResultCallback() {
            @Override
            public void onResult(boolean success, NetResult result, String data, Object tag) {
                if (success) {
                    PrefUtil.putPref(context, "main_tab_adv", data);
                    handler.sendEmptyMessage(what);
                } else {
                    MessageHelper.postMessage(handler, 1010, result.getMessage());
                }
            }
        });
    }

    private static JSONObject dataOf(String json) throws Exception {
        JSONObject root = new JSONObject(json);
        JSONObject data = root.optJSONObject("data");
        return data != null ? data : root;
    }

    /** Appends the tabs of json to tabs. */
    public static void parseTabItems(String json, List<TabItem> tabs) {
        try {
            if (TextUtils.isEmpty(json) || tabs == null)
                return;
            JSONArray list = dataOf(json).optJSONArray("nav");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject o = list.getJSONObject(i);
                TabItem tab = new TabItem();
                tab.id = o.getInt("id");
                tab.name = o.optString("name", "");
                tabs.add(tab);
            }
        } catch (Exception e) {
            Log.e("occasion", "AdvCacheHelper : parseTabItems : " + e.getMessage());
        }
    }

    /** Appends the tabs of json to tabs and its adverts to advs. */
    public static void parse(String json, List<TabItem> tabs, List<AdvItem> advs) {
        parseTabItems(json, tabs);
        try {
            if (TextUtils.isEmpty(json) || advs == null)
                return;
            JSONArray list = dataOf(json).optJSONArray("adv");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject o = list.getJSONObject(i);
                AdvItem adv = new AdvItem();
                adv.id = o.optInt("id", 0);
                adv.type = o.optInt("type", 1);
                adv.title = o.optString("title", "");
                adv.url = o.optString("url", "");
                adv.link = o.optString("link", "");
                advs.add(adv);
            }
        } catch (Exception e) {
            Log.e("occasion", "AdvCacheHelper : parse : " + e.getMessage());
        }
    }

    /** Appends the codes of a reply (data.list) to codes. */
    public static void parseCodes(String json, List<String> codes) {
        try {
            if (TextUtils.isEmpty(json) || codes == null)
                return;
            JSONArray list = dataOf(json).optJSONArray("list");
            for (int i = 0; list != null && i < list.length(); i++) {
                codes.add(list.getString(i));
            }
        } catch (Exception e) {
            Log.e("occasion", "AdvCacheHelper : parseCodes : " + e.getMessage());
        }
    }
}
