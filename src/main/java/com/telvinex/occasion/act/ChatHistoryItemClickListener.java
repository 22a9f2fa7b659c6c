/*
 * Opens a private chat for the tapped row of the chat history list. The row's ChatMessage doubles
 * as a user record: position holds the user id, content the name and localPath the portrait, and
 * these are copied into a new UserInfo. A null item leaves the tap ignored.
 */
package com.telvinex.occasion.act;

import android.view.View;
import android.widget.AdapterView;

import com.telvinex.occasion.chat.ChatManager;
import com.telvinex.occasion.model.ChatMessage;
import com.telvinex.occasion.model.UserInfo;

final class ChatHistoryItemClickListener implements AdapterView.OnItemClickListener {
    final ChatHistoryAct activity;

    ChatHistoryItemClickListener(ChatHistoryAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ChatMessage msg = (ChatMessage) activity.chatAdapter.getItem(position);
        if (msg != null) {
            UserInfo userInfo = new UserInfo();
            userInfo.userId = msg.position;
            userInfo.userName = msg.content;
            userInfo.portraitUri = msg.localPath;

            ChatManager manager = ChatManager.getInstance(activity);
            // The chat manager's ready flag is cleared before the private chat is started with the
            // copied name as its title.
            manager.setReady(false);
            manager.startPrivateChat(activity, userInfo, userInfo.userName);
        }
    }
}
