/*
 * Handles the result of connecting to the RongIM server. On failure it logs the error code and, if
 * a handler was supplied, posts message code 1010 with the error text to it. On success it stores
 * the application's userSession as chatManager.currentChatUser, registers the manager's
 * connection, send and receive listeners, then calls playMsgSoundOnce.
 */
package com.telvinex.occasion.chat;

import android.os.Handler;
import android.util.Log;

import com.telvinex.occasion.ApplicationEx;
import com.telvinex.occasion.util.DebugLog;
import com.telvinex.occasion.util.MessageHelper;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

final class ConnectListener implements RongIMClient.ConnectCallback
{
    private final Handler handler;
    final ChatManager chatManager;

    ConnectListener(ChatManager chatManager, Handler handler)
    {
        this.chatManager = chatManager;
        this.handler = handler;
    }

    @Override
    public final void onError(RongIMClient.ConnectCallback.ErrorCode code)
    {
        Log.w("occasion", "ChatManage : initRongCloud : Fail : " + code.getMessage());

        // The handler may be null, and then the failure is only logged.
        if (handler != null) {
            MessageHelper.postMessage(handler, 1010, "连接聊天服务器失败 : " + code.getMessage());
        }
    }

    @Override
    public final void onSuccess(String id)
    {
        DebugLog.info("occasion", "ChatManage : initRongCloud : Succ : id=" + id);
        // This is set before the listeners are registered because the receive path and
        // BlacklistCallback read currentChatUser.userId when they store rows.
        chatManager.currentChatUser = ((ApplicationEx) chatManager.context).userSession;

        RongIM.getInstance().setConnectionStatusListener(chatManager.connectionListener);
        RongIM.getInstance().setSendMessageListener(chatManager.sendListener);
        RongIM.getInstance().setReceiveMessageListener(chatManager.receiveListener);
        chatManager.playMsgSoundOnce();
    }
    
}// ConnectCallback()
