/*
 * Handles the blacklist result from the RongIM client. It flags the chat manager as notified and
 * rebuilds the application-wide blackList map from the returned id strings. For each id with no
 * stored last message with the current user, it inserts one chat row holding the
 * text_defriend_note string. It reads chatManager.currentChatUser, which ConnectListener.onSuccess
 * sets, so a non-empty result needs that connection callback to have run first.
 */
package com.telvinex.occasion.chat;

import com.telvinex.occasion.ApplicationEx;
import com.telvinex.occasion.R;
import com.telvinex.occasion.holder.DBManager;
import com.telvinex.occasion.model.ChatMessage;
import com.telvinex.occasion.util.DataUtils;
import com.telvinex.occasion.util.DebugLog;

import io.rong.imkit.RongIM;

import java.util.HashMap;

final class BlacklistCallback implements RongIM.GetBlacklistCallback
{
    final ChatManager chatManager;

    BlacklistCallback(ChatManager chatManager)
    {
        this.chatManager = chatManager;
    }

    /**
     * Errors are ignored, so the map and the notified flag keep their previous values.
     */
    @Override
    public final void onError(RongIM.GetBlacklistCallback.ErrorCode code)
    {
    }

    @Override
    public final void onSuccess(String[] ids)
    {
        // The flag is set on every success, including an empty or null list.
        chatManager.setNotified(true);
        // Keeps the ids this user has blacklisted for the chat screens.
        HashMap<Integer, String> blackList = ((ApplicationEx) chatManager.context).blackList;
        // Clearing first makes the map mirror the latest list, so ids dropped on the server
        // disappear here. Ids that parse to the same int keep only the last string.
        blackList.clear();
        // A null array is treated as empty because the null check sits in the loop condition.
        for (int i = 0; ids != null && i < ids.length; i++) {
            blackList.put(DataUtils.stringToInt(ids[i]), ids[i]);
        }

        if (ids != null && ids.length > 0) {
            // Each note row goes from the current user to a blacklisted id.
            String sendId = Integer.toString(chatManager.currentChatUser.userId);
            // One timestamp is used for both time arguments of every inserted row.
            long sendTime = System.currentTimeMillis();
            String text = chatManager.context.getString(R.string.text_defriend_note);

            DBManager dbManager = DBManager.getInstance(chatManager.context);
            // add chat data
            ChatMessage msgItem = new ChatMessage();
            for (String id : ids) {
                DebugLog.info("occasion", "ApplicationEx : BlackList : " + id);
                // An id that already has a stored last message with this user gets no note. The
                // note row passes type code 1.
                if (!dbManager.loadLastChatMsg(msgItem, sendId, id)) {
                    dbManager.insertChatMsg(sendId, id, sendTime, sendTime,
                            1, text, "", "", "", "", "2", "1", "1");
                }
            }
        } else {
            DebugLog.info("occasion", "ApplicationEx : BlackList : is Zero");
        }
    }
    
}// GetBlacklistCallback()
