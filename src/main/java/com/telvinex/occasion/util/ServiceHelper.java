package com.telvinex.occasion.util;

import android.text.TextUtils;
import android.util.Log;

import com.telvinex.occasion.abs.AbsChatRongSecAct;
import com.telvinex.occasion.dlg.BuyServiceFetchCallback;
import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.model.BaseMessage;
import com.telvinex.occasion.model.IntegerMessage;
import com.telvinex.occasion.model.ServiceItem;
import com.telvinex.occasion.model.StringMessage;
import com.telvinex.occasion.net.NetManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Services (getSvcLst): the list parser and the fetch of a chat user's released services for BuyServiceDlg.
 */
public final class ServiceHelper {

    /**
     * Asks for the released services of the peer (or, with mine, of the own user); the reply fills the
     * BuyServiceDlg shown in chatAct.
     */
    public static void fetchServices(AbsChatRongSecAct chatAct, int myId, int peerId, boolean mine) {
        try {
            ArrayList<BaseMessage> params = new ArrayList<BaseMessage>();
            chatAct.app.userSession.addVisitBaseInfo(chatAct, params);
            params.add(new StringMessage("opType", "getSvcLst"));
            params.add(new IntegerMessage("toUserId", mine ? myId : peerId));
            params.add(new IntegerMessage("page", 1));
            params.add(new IntegerMessage("size", 50));
            params.add(new IntegerMessage("type", 1));
            NetManager.getInstance(chatAct, chatAct.app).postRequestWithTag(ServerConfig.serverUrl, params,
                    new BuyServiceFetchCallback(chatAct), null);
        } catch (Exception e) {
            Log.e("occasion", "ServiceHelper : fetchServices : " + e.getMessage());
        }
    }

    /**
     * Appends the services of a getSvcLst reply, data.list[].{id, name, money, type, feeTemp, startTime, endTime,
     * desc, state}, to services. Returns how many were read.
     */
    public static int parseServices(String json, List<ServiceItem> services) {
        int count = 0;
        try {
            if (TextUtils.isEmpty(json))
                return 0;
            JSONArray list = new JSONObject(json).getJSONObject("data").optJSONArray("list");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject o = list.getJSONObject(i);
                ServiceItem item = new ServiceItem();
                item.id = o.getInt("id");
                item.name = o.optString("name", "");
                item.money = o.optInt("money", 0);
                item.type = o.optInt("type", 0);
                item.feeTemp = o.optInt("feeTemp", 0);
                item.startTime = o.optInt("startTime", 0);
                item.endTime = o.optInt("endTime", 0);
                item.desc = o.optString("desc", "");
                item.state = o.optInt("state", 0);
                services.add(item);
                count++;
            }
        } catch (Exception e) {
            Log.e("occasion", "ServiceHelper : parseServices : " + e.getMessage());
        }
        return count;
    }
}
