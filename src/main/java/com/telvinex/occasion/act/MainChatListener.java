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
 * Result callback for a chat order request; obj carries the ArrayMessage the request was tagged
 * with.
 */
final class MainChatListener
    implements ResultCallback
{

    final MainAct activity;

    MainChatListener(MainAct mainact)
    {
        activity = mainact;
    }

    @Override
    public final void onResult(boolean flag, NetResult netresult, String s, Object obj)
    {
        ArrayMessage arraymessage = (ArrayMessage)obj;
        // Without a tagged item nothing happens, not even message 1130.
        if(arraymessage == null)
            return;
        if(flag)
        {
            // Success marks the order true and sets total to 1; failures 18001 and 18002 set total
            // to 2.
            activity.orderStatusMap.put(arraymessage.selected, true);
            arraymessage.total = 1;
            JsonParser.parseChatOrders(s, activity.ordersData);
            if(activity != null)
            {
                List list = activity.ordersData;
                if(list != null && list.size() > 0)
                {
                    // Caches icon and name per user under keys such as "userid_icon_42" for
                    // selected 42; entries with an empty name are skipped.
                    Iterator iterator = list.iterator();
                    do
                    {
                        if(!iterator.hasNext())
                            break;
                        ArrayMessage arraymessage2 = (ArrayMessage)iterator.next();
                        if(!TextUtils.isEmpty(arraymessage2.name))
                        {
                            AppUtil.putString2(activity, (new StringBuilder("userid_icon_")).append(arraymessage2.selected).toString(), arraymessage2.name);
                            AppUtil.putString2(activity, (new StringBuilder("userid_name_")).append(arraymessage2.selected).toString(), arraymessage2.label);
                        }
                    } while(true);
                }
            }
            activity.chatHistoryIntent.putExtra("itemchatorder", arraymessage);
            activity.uiHandler.post(new ChatFirstTextRunnable(this, arraymessage));
            activity.soundPlayer.playResource(R.raw.searched);
        } else
        {
            // On failure, netresult is read; other categories leave orderStatusMap unchanged.
            switch(netresult.category)
            {
            default:
                break;

            case 18001: 
                activity.orderStatusMap.put(arraymessage.selected, true);
                arraymessage.total = 2;
                break;

            case 18002: 
                activity.orderStatusMap.put(arraymessage.selected, true);
                arraymessage.total = 2;
                MessageHelper.postMessage(activity.uiHandler, 1010, "\u62A2\u5355\u6B21\u6570\u8FBE\u5230\u4E0A\u9650");
                break;

            case 18003: 
                // 18003 marks the order false, and access$2700 runs only while the activity is
                // active.
                activity.waitWhileActive();
                activity.orderStatusMap.put(arraymessage.selected, false);
                if(activity.active)
                    activity.sendRushOrder(arraymessage);
                break;
            }
        }
        activity.uiHandler.sendEmptyMessage(1130);
    }
}
