/*
 * Handles the reply to a chat order request made from MainAct. On success it marks the order true
 * in orderStatusMap, parses the reply into ordersData, stores each parsed item's name and label by
 * its selected value, attaches the order to chatHistoryIntent, posts the opening chat text and
 * plays the searched sound. On failure the result category decides whether the order is marked
 * true or set false and sent again. Both outcomes end by sending message 1130 to the UI handler.
 */
package com.telvinex.occasion.act;

import android.text.TextUtils;

import com.telvinex.occasion.R;
import com.telvinex.occasion.model.ArrayMessage;
import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.net.ResultCallback;
import com.telvinex.occasion.util.AppUtil;
import com.telvinex.occasion.util.JsonParser;
import com.telvinex.occasion.util.MessageHelper;

import java.util.Iterator;
import java.util.List;

/**
 * Result callback for a chat order request; tag carries the ArrayMessage the request was tagged
 * with.
 */
final class MainChatListener
    implements ResultCallback
{

    final MainAct activity;

    MainChatListener(MainAct activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onResult(boolean success, NetResult result, String data, Object tag)
    {
        ArrayMessage order = (ArrayMessage)tag;
        // A missing tag returns before anything else, so message 1130 is not sent for it.
        if(order == null)
            return;
        if(success)
        {
            activity.orderStatusMap.put(order.selected, true);
            // total records the outcome: 1 here on success, 2 for categories 18001 and 18002.
            order.total = 1;
            // ordersData is handed to the parser and then walked by the loop below.
            JsonParser.parseChatOrders(data, activity.ordersData);
            if(activity != null)
            {
                List list = activity.ordersData;
                if(list != null && list.size() > 0)
                {
                    Iterator iterator = list.iterator();
                    do
                    {
                        if(!iterator.hasNext())
                            break;
                        ArrayMessage item = (ArrayMessage)iterator.next();
                        // Items with an empty name are skipped, so their label is not saved
                        // either; for selected 42 the keys are userid_icon_42 and userid_name_42.
                        if(!TextUtils.isEmpty(item.name))
                        {
                            AppUtil.putString(activity, (new StringBuilder("userid_icon_")).append(item.selected).toString(), item.name);
                            AppUtil.putString(activity, (new StringBuilder("userid_name_")).append(item.selected).toString(), item.label);
                        }
                    } while(true);
                }
            }
            // The order is attached under itemchatorder before the first text is posted.
            activity.chatHistoryIntent.putExtra("itemchatorder", order);
            activity.uiHandler.post(new ChatFirstTextRunnable(this, order));
            activity.soundPlayer.playResource(R.raw.searched);
        } else
        {
            // On failure, result is read; other categories leave orderStatusMap unchanged.
            switch(result.category)
            {
            default:
                break;

            case 18001: 
                activity.orderStatusMap.put(order.selected, true);
                order.total = 2;
                break;

            case 18002: 
                activity.orderStatusMap.put(order.selected, true);
                order.total = 2;
                MessageHelper.postMessage(activity.uiHandler, 1010, "\u62A2\u5355\u6B21\u6570\u8FBE\u5230\u4E0A\u9650");
                break;

            case 18003: 
                // 18003 marks the order false, and sendRushOrder runs only while the activity is
                // active.
                activity.waitWhileActive();
                activity.orderStatusMap.put(order.selected, false);
                if(activity.active)
                    activity.sendRushOrder(order);
                break;
            }
        }
        activity.uiHandler.sendEmptyMessage(1130);
    }
}
