/*
 * Builds the chat history rows for the signed-in user. The first row is the reused tempItem for
 * the official account at position 1. Each other user found in the local store by
 * getUniqueSenderOrReceiver gets a row filled from cached strings and passed to fillItem, and
 * every row's id is added to chatUserIds. The rows then replace the adapter's items on the UI
 * thread, followed by the server requests for details and remaining time.
 */
package com.telvinex.occasion.act;

import android.text.TextUtils;
import android.util.Log;

import com.telvinex.occasion.holder.DBManager;
import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.model.ChatMessage;
import com.telvinex.occasion.model.MessageType;
import com.telvinex.occasion.util.AppUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Rebuilds the chat user list off the UI thread into a new list; the adapter takes it on the UI
 * thread, and all other UI work is requested through uiHandler messages.
 */
final class RefreshChatHistoryThread extends Thread {
    final ChatHistoryAct activity;

    RefreshChatHistoryThread(ChatHistoryAct activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            // Message 1110 is sent before any database work starts.
            activity.uiHandler.sendEmptyMessage(1110);

            if (ServerConfig.environment == 3) {
                // When ServerConfig.environment is 3, all of the user's stored records are dumped
                // first.
                DBManager.getInstance(activity).dumpAllRecords(activity.app.userSession.userId);
            }

            final ArrayList<ChatMessage> rows = new ArrayList<ChatMessage>();
            // chatUserIds is cleared here and refilled in step with rows, so its order matches the
            // row order.
            activity.chatUserIds.clear();

            //“偶尔官方帐号”
            activity.tempItem.type = MessageType.TEXT;
            activity.tempItem.position = 1;
            activity.tempItem.content = "偶尔官方帐号";
            rows.add(activity.tempItem);
            activity.chatUserIds.add(activity.tempItem.position);

            //
            //搜索所有会话用户
            //
            HashMap<String, Integer> users = new HashMap<String, Integer>();
            DBManager.getInstance(activity).getUniqueSenderOrReceiver(users, Integer.toString(activity.app.userSession.userId));

            Integer user;
            Collection<Integer> userIds = users.values();
            for (Iterator<Integer> i = userIds.iterator(); i.hasNext(); ) {
                user = i.next();

                // The official account's id is skipped because it already has the fixed first row.
                // For example, users 7, 1 and 9 yield rows for the official account, 7 and 9, in
                // the map's iteration order.
                if (user != activity.tempItem.position) {
                    ChatMessage item = new ChatMessage();
                    item.position = user;
                    item.selectable = false;
                    // Name and icon come from cached strings keyed userid_name_<id> and
                    // userid_icon_<id>. A missing key gives the empty default.
                    item.content = AppUtil.getString(activity, "userid_name_" + item.position, "");
                    item.localPath = AppUtil.getString(activity, "userid_icon_" + item.position, "");
                    item.type = MessageType.TEXT;
                    item.subject = "";
                    rows.add(item);
                    activity.chatUserIds.add(user);

                    // With no cached name, requestUserInfo fills it in.
                    if (TextUtils.isEmpty(item.content)) {
                        activity.requestUserInfo(item);
                    }

                    activity.fillItem(item);
                }
            }

            // The list shown is replaced on the UI thread, before the replies that fill its rows.
            activity.uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    activity.chatAdapter.items.clear();
                    activity.chatAdapter.items.addAll(rows);

                    //
                    //从服务器批量获取聊天对象名字和头像
                    //
                    activity.requestChatUserDetail(activity.chatUserIds);

                    activity.requestUserRemainTime(activity.chatUserIds);

                    activity.uiHandler.sendEmptyMessage(1130); // 刷新UI吧
                }
            });
        } catch (Exception e) {
            // A failure is only logged. Because the post comes last, rows built before the failure
            // are never shown.
            Log.e("occasion", "ChatHistoryAct : refreshChatHistoryUser : " + e.getMessage());
        } finally {
            // The finally block runs whether or not building failed, so loading is always ended
            // and message 1120 is sent. The rows runnable was posted earlier on the same handler,
            // so it runs before 1120 is handled.
            activity.finishLoading(false);
            activity.uiHandler.sendEmptyMessage(1120);
        }
    }
}
