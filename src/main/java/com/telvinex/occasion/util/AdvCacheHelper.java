package com.telvinex.occasion.util;

import android.text.TextUtils;
import android.util.Log;

import com.telvinex.occasion.model.AdvItem;
import com.telvinex.occasion.model.TabItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Reads the cached navigation tabs and adverts (preference "main_tab_adv") and lists of codes.
 * The cache is a server reply, or its data object: {"nav":[{"id","name"}...], "adv":[{"id","type","title","url","link"}...]}.
 * A reply's list of codes is data.list, an array of strings.
 */
public final class AdvCacheHelper {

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
